// Stand-in for Minecraft's World (class_1937): blocks, block entities, entities, redstone power and scheduled ticks.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_4538 {
    private static final int BORDER = 29_999_984;
    private final MinecraftServer server;
    private final class_5321<class_1937> key;
    long time;
    final Map<Long, class_2680> states = new HashMap<>();
    final Map<Long, class_2586> blockEntities = new LinkedHashMap<>();
    final List<class_1297> entities = new ArrayList<>();
    final List<Tick> ticks = new ArrayList<>();
    private final Map<Long, Integer> power = new HashMap<>();
    private final Set<Long> protectedPositions = new HashSet<>();
    private long tickOrder;

    record Tick(class_2338 pos, class_2248 block, long due, long order) {
    }

    protected class_1937(MinecraftServer server, class_5321<class_1937> key) {
        this.server = server;
        this.key = key;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = states.get(pos.method_10063());
        return state == null ? class_2246.field_10124.method_9564() : state;
    }

    @Override
    public class_2586 method_8321(class_2338 pos) {
        return blockEntities.get(pos.method_10063());
    }

    public boolean method_8608() {
        return false;
    }

    public MinecraftServer method_8503() {
        return server;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public long method_8510() {
        return time;
    }

    /** Every chunk of the stand-in world is loaded. */
    public boolean method_22340(class_2338 pos) {
        return true;
    }

    /**
     * Puts the state in place; if the block changed, drops the old block entity and (with flag 1)
     * calls the old block's onStateReplaced, stopping there if that replaced the block again; then
     * refreshes or makes the block entity, calls the new block's onBlockAdded and (with flag 1) the
     * neighbours' neighborUpdate.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        class_2338 at = pos.method_10062();
        long packed = at.method_10063();
        class_2680 old = method_8320(at);
        if (old == state) {
            return false;
        }
        if (state.method_26215()) {
            states.remove(packed);
        } else {
            states.put(packed, state);
        }
        if (old.method_26204() != state.method_26204()) {
            class_2586 oldEntity = blockEntities.remove(packed);
            if (oldEntity != null) {
                oldEntity.markRemoved();
            }
            if ((flags & 1) != 0) {
                old.method_26204().method_66388(old, (class_3218) this, at, false);
                if (method_8320(at).method_26204() != state.method_26204()) {
                    return false;
                }
            }
        }
        class_2586 kept = blockEntities.get(packed);
        if (kept != null) {
            kept.method_31664(state);
        } else {
            createBlockEntity(at, state);
        }
        state.method_26204().method_9615(state, this, at, old, false);
        if ((flags & 1) != 0) {
            updateNeighbors(at, state.method_26204());
        }
        return true;
    }

    void createBlockEntity(class_2338 pos, class_2680 state) {
        if (state.method_26204() instanceof class_2343 provider) {
            class_2586 entity = provider.method_10123(pos, state);
            if (entity != null) {
                entity.field_11863 = this;
                blockEntities.put(pos.method_10063(), entity);
            }
        }
    }

    private void updateNeighbors(class_2338 pos, class_2248 source) {
        for (class_2350 direction : class_2350.values()) {
            class_2338 neighbor = pos.method_10093(direction);
            class_2680 state = method_8320(neighbor);
            if (!state.method_26215()) {
                state.method_26204().method_9612(state, this, neighbor, source, null, false);
            }
        }
    }

    /** Drops the block's stacks as item entities (when drop is set), then sets air. */
    public boolean method_22352(class_2338 pos, boolean drop) {
        class_2680 state = method_8320(pos);
        if (state.method_26215()) {
            return false;
        }
        if (drop) {
            for (class_1799 stack : class_2248.method_9562(state, (class_3218) this, pos, method_8321(pos))) {
                class_2248.method_9577(this, pos, stack);
            }
        }
        return method_8652(pos, class_2246.field_10124.method_9564(), 3);
    }

    public boolean method_8649(class_1297 entity) {
        entity.world = this;
        entities.add(entity);
        return true;
    }

    /** Entities other than except whose box meets the given box and that pass the filter. */
    public List<class_1297> method_8333(class_1297 except, class_238 box, Predicate<? super class_1297> filter) {
        List<class_1297> found = new ArrayList<>();
        for (class_1297 entity : entities) {
            if (entity != except && entity.method_5829().method_994(box) && filter.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** True when the position or one of its six neighbours holds redstone power. */
    public boolean method_49803(class_2338 pos) {
        if (power.getOrDefault(pos.method_10063(), 0) > 0) {
            return true;
        }
        for (class_2350 direction : class_2350.values()) {
            if (power.getOrDefault(pos.method_10093(direction).method_10063(), 0) > 0) {
                return true;
            }
        }
        return false;
    }

    /** Queues the block's scheduledTick after delay ticks, unless the same tick is already queued. */
    public void method_64310(class_2338 pos, class_2248 block, int delay) {
        class_2338 at = pos.method_10062();
        for (Tick tick : ticks) {
            if (tick.block() == block && tick.pos().equals(at)) {
                return;
            }
        }
        ticks.add(new Tick(at, block, time + delay, tickOrder++));
    }

    /** Inside the world border and not protected by the host. */
    public boolean method_8505(class_1657 player, class_2338 pos) {
        return Math.abs(pos.method_10263()) < BORDER && Math.abs(pos.method_10260()) < BORDER
                && !protectedPositions.contains(pos.method_10063());
    }

    /** Sounds are not played by the stand-in. */
    public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
    }

    /** Game events have no listeners in the stand-in. */
    public void method_33596(class_1297 entity, class_6880<class_5712> event, class_2338 pos) {
    }

    /** Clients share this world object, so there is nothing to send. */
    public void method_8413(class_2338 pos, class_2680 oldState, class_2680 newState, int flags) {
    }

    // Host operations.

    public Collection<class_2586> blockEntities() {
        return List.copyOf(blockEntities.values());
    }

    public List<class_1297> entities() {
        return List.copyOf(entities);
    }

    /** Sets the redstone power at pos, then updates the block there and its six neighbours. */
    public void setPower(class_2338 pos, int level) {
        class_2338 at = pos.method_10062();
        power.put(at.method_10063(), level);
        class_2248 source = method_8320(at).method_26204();
        List<class_2338> targets = new ArrayList<>(List.of(at));
        for (class_2350 direction : class_2350.values()) {
            targets.add(at.method_10093(direction));
        }
        for (class_2338 target : targets) {
            class_2680 state = method_8320(target);
            state.method_26204().method_9612(state, this, target, source, null, false);
        }
    }

    /** Marks the position as one no player may modify. */
    public void protect(class_2338 pos) {
        protectedPositions.add(pos.method_10063());
    }
}
