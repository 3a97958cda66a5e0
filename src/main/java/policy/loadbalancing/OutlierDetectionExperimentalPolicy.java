package policy.loadbalancing;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.internal.TimeProvider;
import io.grpc.util.OutlierDetectionLoadBalancer;

public final class OutlierDetectionExperimentalPolicy extends LoadBalancerProvider {

  @Override
  public String getPolicyName() {
    return "outlier_detection_experimental";
  }

  @Override
  public int getPriority() {
    // Same priority, 5, as RoundRobinPolicy, and always reports itself supported.
    return 5;
  }

  @Override
  public boolean isAvailable() {
    return true;
  }

  @Override
  public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
    return new OutlierDetectionLoadBalancer(helper, TimeProvider.SYSTEM_TIME_PROVIDER);
  }

}
