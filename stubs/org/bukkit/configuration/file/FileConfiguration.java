// Stand-in for the Bukkit server API, which no reachable registry serves: only what the plugin and the console call.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration extends ConfigurationSection {
    private final Options options = new Options();

    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }

    public Options options() {
        return options;
    }

    /** Makes missing parent folders; the header is written as comments. */
    public abstract void save(File file) throws IOException;

    public static class Options {
        String header;

        public Options header(String header) {
            this.header = header;
            return this;
        }

        /** The header is written whenever one is set. */
        public Options copyHeader(boolean copy) {
            return this;
        }
    }
}
