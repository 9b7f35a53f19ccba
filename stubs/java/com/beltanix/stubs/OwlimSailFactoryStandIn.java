package com.beltanix.stubs;

import org.openrdf.sail.Sail;
import org.openrdf.sail.config.SailFactory;
import org.openrdf.sail.config.SailImplConfig;
import org.openrdf.sail.config.SailImplConfigBase;
import org.openrdf.sail.memory.MemoryStore;

/**
 * Stand-in for the OWLIM engine, which can't be had here: a SailFactory for the sail type
 * {@code owlim:Sail}, with {@link Lite} for {@code swiftowlim:Sail}, so that Sesame parses the
 * configurations of SailType.owlimSE and owlimLite. Either gives a plain in-memory store; the OWLIM
 * settings are read by nothing. Registered through META-INF/services; built with the tests only.
 */
public class OwlimSailFactoryStandIn implements SailFactory {

    @Override
    public String getSailType() {
        return "owlim:Sail";
    }

    @Override
    public SailImplConfig getConfig() {
        return new SailImplConfigBase(getSailType());
    }

    @Override
    public Sail getSail(SailImplConfig config) {
        return new MemoryStore();
    }

    public static class Lite extends OwlimSailFactoryStandIn {

        @Override
        public String getSailType() {
            return "swiftowlim:Sail";
        }
    }
}
