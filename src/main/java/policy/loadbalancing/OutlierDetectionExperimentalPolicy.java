/*
 * Registers the provider under the name "outlier_detection_experimental" at priority 5, always
 * available, and builds gRPC's OutlierDetectionLoadBalancer on the system clock.
 */
package policy.loadbalancing;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;
import io.grpc.internal.TimeProvider;
import io.grpc.util.OutlierDetectionLoadBalancer;
import io.grpc.util.OutlierDetectionLoadBalancerProvider;
import java.util.Map;

public final class OutlierDetectionExperimentalPolicy extends LoadBalancerProvider {

  @Override
  public String getPolicyName() {
    return "outlier_detection_experimental";
  }

  @Override
  public int getPriority() {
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

  @Override
  public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(
      Map<String, ?> rawLoadBalancingPolicyConfig) {
    // Parsing goes to a fresh standard OutlierDetectionLoadBalancerProvider, so this name accepts
    // the same config format as the standard policy.
    return new OutlierDetectionLoadBalancerProvider()
        .parseLoadBalancingPolicyConfig(rawLoadBalancingPolicyConfig);
  }

}
