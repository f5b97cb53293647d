/*
 * Registers RoundRobinLoadBalancer with gRPC under the policy name round_robin, always available,
 * with registry priority 5; each newLoadBalancer call returns a fresh balancer for the given
 * helper.
 */
package roundrobin;

import io.grpc.LoadBalancer;
import io.grpc.LoadBalancerProvider;
import io.grpc.NameResolver;

import java.util.Map;

public final class RoundRobinLoadBalancerProvider extends LoadBalancerProvider {

    public static final int priority = 0;

    @Override
    public LoadBalancer newLoadBalancer(LoadBalancer.Helper helper) {
        return new RoundRobinLoadBalancer(helper);
    }

    @Override
    public String getPolicyName() {
        return "round_robin";
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    public NameResolver.ConfigOrError parseLoadBalancingPolicyConfig(Map<String, ?> rawLoadBalancingPolicyConfig) {
        // The raw config map is ignored; every call returns the same fixed string as the parsed
        // config.
        return NameResolver.ConfigOrError.fromConfig("no service config");
    }

}
