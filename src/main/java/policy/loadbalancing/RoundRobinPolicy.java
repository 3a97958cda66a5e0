package policy.loadbalancing;

import balancer.LoadBalancingPolicy;

public final class RoundRobinPolicy extends LoadBalancingPolicy {

  @Override
  public String getName() {
    return "round_robin";
  }

  @Override
  public int getPriority() {
    // Same priority, 5, as OutlierDetectionExperimentalPolicy, and always reports itself
    // supported.
    return 5;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

}
