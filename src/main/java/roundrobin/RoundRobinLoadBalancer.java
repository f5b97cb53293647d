/*
 * gRPC load balancer that spreads calls in turn over the children managed by
 * MultiChildLoadBalancer. updateBalancingState derives one channel state from the children and
 * builds a picker, and updateState forwards it to the helper only when the state or the picker
 * changed. ReadyPicker rotates through child pickers using an AtomicInteger shared by every picker
 * this balancer creates, so rotation continues after pickers are replaced. Its equality check is
 * what suppresses unchanged updates.
 */
package roundrobin;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;

import io.grpc.ConnectivityState;
import io.grpc.LoadBalancer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class RoundRobinLoadBalancer extends MultiChildLoadBalancer {
    /**
     * Random start so that separate balancer instances begin their rotation at different offsets.
     */
    private final AtomicInteger nextIndex = new AtomicInteger(new Random().nextInt());
    protected LoadBalancer.SubchannelPicker currentPicker;

    public RoundRobinLoadBalancer(LoadBalancer.Helper helper) {
        super(helper);
        currentPicker = new EmptyPicker();
    }

    /**
     * Comparing with equals means a rebuilt picker over the same child pickers does not trigger
     * another helper update.
     */
    private void updateState(ConnectivityState newState, LoadBalancer.SubchannelPicker newPicker) {
        if (newState != currentState || !newPicker.equals(currentPicker)) {
            getHelper().updateBalancingState(newState, newPicker);
            currentState = newState;
            currentPicker = newPicker;
        }
    }

    @Override
    protected LoadBalancer.SubchannelPicker createPickerForMap(Map<Object, LoadBalancer.SubchannelPicker> map) {
        // Pickers here come from createPicker over child states; this method always throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void updateBalancingState() {
        // Example: children in READY, IDLE and TRANSIENT_FAILURE give READY over the one ready
        // child; IDLE plus TRANSIENT_FAILURE give CONNECTING; all in TRANSIENT_FAILURE give
        // TRANSIENT_FAILURE with a picker over every child.
        List<ChildLbState> readyChildren = getReadyChildren();
        if (readyChildren.isEmpty()) {
            for (ChildLbState child : getAllChildren()) {
                ConnectivityState childState = child.getState();
                if (childState == ConnectivityState.CONNECTING || childState == ConnectivityState.IDLE) {
                    updateState(ConnectivityState.CONNECTING, new EmptyPicker());
                    return;
                }
            }

            updateState(ConnectivityState.TRANSIENT_FAILURE, createPicker(getAllChildren()));
        } else {
            updateState(ConnectivityState.READY, createPicker(readyChildren));
        }
    }

    protected LoadBalancer.SubchannelPicker createPicker(Collection<ChildLbState> children) {
        List<LoadBalancer.SubchannelPicker> childPickers = new ArrayList<>();
        for (ChildLbState childLbState : children) {
            childPickers.add(childLbState.getCurrentPicker());
        }
        // The children's pickers are used as they are; an empty collection makes ReadyPicker throw
        // IllegalArgumentException.
        return new ReadyPicker(childPickers, nextIndex);
    }

    static final class EmptyPicker extends LoadBalancer.SubchannelPicker {

        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            // No result tells gRPC to hold the call until a newer picker arrives.
            return LoadBalancer.PickResult.withNoResult();
        }

        @Override
        public boolean equals(Object o) {
            // Any two EmptyPickers are equal, so updateState drops repeated CONNECTING updates
            // that carry fresh instances.
            return o instanceof EmptyPicker;
        }

        @Override
        public int hashCode() {
            return EmptyPicker.class.hashCode();
        }
    }

    static class ReadyPicker extends LoadBalancer.SubchannelPicker {
        private final List<LoadBalancer.SubchannelPicker> subchannelPickers;
        private final AtomicInteger sharedIndex;
        private final int pickersHash;

        public ReadyPicker(List<LoadBalancer.SubchannelPicker> subchannelPickers, AtomicInteger sharedIndex) {
            Preconditions.checkArgument(!subchannelPickers.isEmpty(), "empty list");
            this.subchannelPickers = subchannelPickers;
            this.sharedIndex = Preconditions.checkNotNull(sharedIndex, "index");

            int sum = 0;
            for (LoadBalancer.SubchannelPicker picker : subchannelPickers) {
                sum = sum + picker.hashCode();
            }
            // A sum of hash codes does not depend on list order, which matches the set-based
            // comparison in equals.
            this.pickersHash = sum;
        }

        /**
         * Example with three pickers: a counter value of -1 masks to 2147483647, and 2147483647 %
         * 3 gives index 1; each call advances the shared counter by one.
         */
        private int nextPickerIndex() {
            int length = subchannelPickers.size();
            // clear the sign bit so the index stays non-negative after overflow
            return (sharedIndex.getAndIncrement() & Integer.MAX_VALUE) % length;
        }

        @Override
        public LoadBalancer.PickResult pickSubchannel(LoadBalancer.PickSubchannelArgs args) {
            return subchannelPickers.get(nextPickerIndex()).pickSubchannel(args);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof ReadyPicker)) {
                return false;
            }
            ReadyPicker other = (ReadyPicker) o;
            if (other == this) {
                return true;
            }
            // Equal pickers must share the same counter object, have the same size and hash, and
            // hold the same pickers in any order, so [A, B] equals [B, A].
            return pickersHash == other.pickersHash
                    && sharedIndex == other.sharedIndex
                    && subchannelPickers.size() == other.subchannelPickers.size()
                    && new HashSet<>(subchannelPickers).containsAll(other.subchannelPickers);
        }

        @Override
        public int hashCode() {
            return pickersHash;
        }

        @Override
        public String toString() {
            return MoreObjects.toStringHelper(ReadyPicker.class)
                    .add("subchannelPickers", subchannelPickers)
                    .toString();
        }
    }
}
