// Stand-in for a service registered with Bukkit's services manager.
package org.bukkit.plugin;

public class RegisteredServiceProvider<T> {
  private final T provider;

  RegisteredServiceProvider(T provider) { this.provider = provider; }

  public T getProvider() { return provider; }
}
