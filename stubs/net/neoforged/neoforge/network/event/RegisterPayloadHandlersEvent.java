// Stand-in for NeoForge 21.1's RegisterPayloadHandlersEvent: mod-bus event where payloads are registered.
package net.neoforged.neoforge.network.event;

import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public class RegisterPayloadHandlersEvent extends Event implements IModBusEvent {
    /** Stand-in: a new registration round starts with an empty payload table. */
    public RegisterPayloadHandlersEvent() {
        PayloadRegistrar.clearRegistrations();
    }

    public PayloadRegistrar registrar(String version) { return new PayloadRegistrar(version); }
}
