package policy.loadbalancing;

import balancer.LoadBalancingPolicy;

public final class OutlierDetectionExperimentalPolicy extends LoadBalancingPolicy {

  @Override
  public String getName() {
    return "outlier_detection_experimental";
  }

  @Override
  public int getPriority() {
    // Same priority, 5, as RoundRobinPolicy, and always reports itself supported.
    return 5;
  }

  @Override
  public boolean isSupported() {
    return true;
  }

}
