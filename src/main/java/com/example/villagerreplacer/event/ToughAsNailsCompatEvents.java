/*
 * Bridges this mod with Tough As Nails, doing work only when that mod is loaded and reaching its
 * API through reflection resolved once on first use. A high-priority hurt handler scales or
 * cancels temperature damage by ki resistance and records the player's flight mode, and a
 * lowest-priority handler restores that mode afterwards. A once-per-second player tick forces
 * temperature levels, turns food gains into thirst for Namekians and clears the thirst effect in
 * Namek dimensions.
 */
package com.example.villagerreplacer.event;

import com.dragonminez.common.network.NetworkHandler;
import com.dragonminez.common.network.S2C.StatsSyncS2C;
import com.dragonminez.common.stats.StatsCapability;
import com.example.villagerreplacer.data.DimensionTemperatureConfig;
import com.example.villagerreplacer.data.VillagerCharacterData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;

/** Tough As Nails compatibility: dimension temperatures, ki temperature resistance and Namekian thirst. */
@Mod.EventBusSubscriber(modid = "villager_replacer", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ToughAsNailsCompatEvents {
    /**
     * Reflected handles filled by resolveReflection. They stay null when a lookup fails, and later
     * code checks for null before use.
     */
    private static Method getTemperatureData;
    private static Method getThirstData;
    private static Method levelValueOf;
    private static Method setLevel;
    private static Method setTargetLevel;
    private static Method addThirst;
    private static boolean reflectionAttempted;
    private static Field thirstEffectField;
    /**
     * Filled in the HIGHEST hurt handler and drained in the LOWEST one for the same event.
     */
    private static final Map<UUID, Integer> FLIGHT_MODE_BEFORE_TEMPERATURE_DAMAGE = new ConcurrentHashMap<>();
    /**
     * Last sampled food level per player, used to find gains between samples.
     */
    private static final Map<UUID, Integer> LAST_FOOD_LEVEL = new ConcurrentHashMap<>();

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void rememberFlightModeBeforeTemperatureDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        boolean temperatureDamage = ModList.get().isLoaded("toughasnails") && isTemperatureDamage(event.getSource());
        if (temperatureDamage) {
            int level = KiTemperatureResistanceEvents.level(player);
            if (KiTemperatureResistanceEvents.active(player) && level > 0) {
                // Full resistance cancels the hit. Otherwise damage falls linearly: if the maximum
                // were 4, level 1 would turn 10 damage into 7.5. The float amount keeps fractions.
                if (level >= KiTemperatureResistanceEvents.MAX_LEVEL) { event.setCanceled(true); event.setAmount(0.0F); }
                else event.setAmount(event.getAmount() * (KiTemperatureResistanceEvents.MAX_LEVEL - level) / KiTemperatureResistanceEvents.MAX_LEVEL);
            }
            // Recorded even when the hit was canceled, so the restore handler still runs its
            // check.
            player.getCapability(StatsCapability.INSTANCE).ifPresent(stats -> FLIGHT_MODE_BEFORE_TEMPERATURE_DAMAGE.put(player.m_20148_(), stats.getStatus().getFlightMode()));
        }
    }

    /**
     * Receives canceled events too, so every entry stored above is removed.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void restoreFlightModeAfterTemperatureDamage(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        Integer previousMode = FLIGHT_MODE_BEFORE_TEMPERATURE_DAMAGE.remove(player.m_20148_());
        if (previousMode == null) return;
        player.getCapability(StatsCapability.INSTANCE).ifPresent(data -> {
            // Nothing is reset or synced when the mode is unchanged.
            if (data.getStatus().getFlightMode() == previousMode) return;
            data.getStatus().setFlightMode(previousMode);
            data.getCooldowns().removeCooldown("CombatFlyLock");
            NetworkHandler.sendToTrackingEntityAndSelf(new StatsSyncS2C(player), player);
        });
    }

    /**
     * Three tests in turn: one vanilla damage type, then Tough As Nails damage-type paths by
     * keyword, then the message id, which matches fewer keywords (no heat or cold).
     */
    private static boolean isTemperatureDamage(DamageSource source) {
        if (source.m_276093_(DamageTypes.f_268444_)) return true;
        ResourceLocation id = source.m_269150_().m_203543_().map(ResourceKey::m_135782_).orElse(null);
        if (id != null && "toughasnails".equals(id.m_135827_())) {
            String path = id.m_135815_().toLowerCase(Locale.ROOT);
            return path.contains("hyperthermia") || path.contains("hypothermia") || path.contains("temperature")
                    || path.contains("heat") || path.contains("cold");
        }
        String messageId = source.m_19385_().toLowerCase(Locale.ROOT);
        return messageId.contains("hyperthermia") || messageId.contains("hypothermia") || messageId.contains("temperature");
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Server side only, every 20 ticks of the player's own tick count.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_ || event.player.f_19797_ % 20 != 0) return;
        if (!ModList.get().isLoaded("toughasnails")) return;
        String configured = DimensionTemperatureConfig.temperature(event.player.m_9236_().m_46472_().m_135782_().toString());
        // Full ki resistance forces NEUTRAL and overrides any configured dimension temperature;
        // without a configured value nothing is applied.
        if (event.player instanceof ServerPlayer serverPlayer && KiTemperatureResistanceEvents.active(serverPlayer) && KiTemperatureResistanceEvents.level(serverPlayer) >= KiTemperatureResistanceEvents.MAX_LEVEL) applyTemperature(serverPlayer, "NEUTRAL");
        else if (configured != null) applyTemperature(event.player, configured);

        // Namekians regain Tough As Nails thirst from increases in the food bar.
        restoreNamekianThirstFromFood(event.player);

        // In Namek dimensions the Tough As Nails thirst effect is kept cleared.
        if (event.player.m_9236_().m_46472_().m_135782_().toString().toLowerCase(Locale.ROOT).contains("namek")) clearContaminatedWaterEffect(event.player);
    }

    private static void restoreNamekianThirstFromFood(Player player) {
        int food = player.m_36324_().m_38702_();
        // The sample is stored for every player before any check, so the next comparison always
        // uses the previous tick's value. The first sample only sets a baseline.
        Integer previous = LAST_FOOD_LEVEL.put(player.m_20148_(), food);
        if (previous == null || food <= previous || !isNamekian(player)) return;
        try {
            resolveReflection();
            if (getThirstData == null || addThirst == null) return;
            Object thirst = getThirstData.invoke(null, player);

            // Any increase of the food bar is added to thirst for Namekians.
            addThirst.invoke(thirst, food - previous);
        } catch (Throwable ignored) {}
    }

    private static boolean isNamekian(Player player) {
        return player.getCapability(StatsCapability.INSTANCE)
                .map(stats -> VillagerCharacterData.normalizeRace(stats.getCharacter().getRaceName()).contains("namek"))
                .orElse(false);
    }

    /**
     * Sets both target and current level, so the temperature jumps at once. An unknown level name
     * makes valueOf throw, which is swallowed.
     */
    private static void applyTemperature(Player player, String configured) {
        try {
            resolveReflection();
            if (getTemperatureData == null) return;
            Object data = getTemperatureData.invoke(null, player);
            Object level = levelValueOf.invoke(null, configured);
            setTargetLevel.invoke(data, level);
            setLevel.invoke(data, level);
        } catch (Throwable ignored) {}
    }

    /**
     * Synchronized and flagged before any lookup, so it runs at most once; if a class is missing,
     * the remaining handles stay null for good.
     */
    private static synchronized void resolveReflection() throws Exception {
        if (reflectionAttempted) return;
        reflectionAttempted = true;
        Class<?> helper = Class.forName("toughasnails.api.temperature.TemperatureHelper");
        Class<?> level = Class.forName("toughasnails.api.temperature.TemperatureLevel");
        Class<?> data = Class.forName("toughasnails.api.temperature.ITemperature");
        getTemperatureData = helper.getMethod("getTemperatureData", Player.class);
        levelValueOf = level.getMethod("valueOf", String.class);
        setLevel = data.getMethod("setLevel", level);
        setTargetLevel = data.getMethod("setTargetLevel", level);
        Class<?> thirstHelper = Class.forName("toughasnails.api.thirst.ThirstHelper");
        Class<?> thirst = Class.forName("toughasnails.api.thirst.IThirst");
        getThirstData = thirstHelper.getMethod("getThirst", Player.class);
        addThirst = thirst.getMethod("addThirst", int.class);
        // The thirst effect is optional: its failure leaves only the effect-clearing step
        // disabled.
        try {
            Class<?> effects = Class.forName("toughasnails.api.potion.TANEffects");
            thirstEffectField = effects.getField("THIRST");
        } catch (Throwable ignored) {}
    }

    private static void clearContaminatedWaterEffect(Player player) {
        try {
            resolveReflection();
            if (thirstEffectField == null) return;
            Object effect = thirstEffectField.get(null);
            if (effect instanceof MobEffect mobEffect) player.m_21195_(mobEffect);
        } catch (Throwable ignored) {}
    }

    private ToughAsNailsCompatEvents() {}
}
