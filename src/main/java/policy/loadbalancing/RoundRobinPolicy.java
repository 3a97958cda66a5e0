/*
 * Exposes gRPC's RoundRobinLoadBalancer as an always-available provider named "round_robin" at
 * priority 5, keeping the base class's config parsing.
 */
package policy.loadbalancing;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.util.RoundRobinLoadBalancer;

public final class RoundRobinPolicy extends LoadBalancerProvider {

  @Override
  public String getPolicyName() {
    return "round_robin";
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
    return new RoundRobinLoadBalancer(helper);
  }

}
