// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> defaults, values;

    public FileConfiguration(File file, InputStream defaults) {
        try (InputStream d = defaults; InputStream in = file.exists() ? Files.newInputStream(file.toPath()) : null) {
            this.defaults = new Yaml().load(d);
            Map<String, Object> read = in == null ? null : new Yaml().load(in);
            values = read == null ? new LinkedHashMap<>() : read;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public FileConfiguration options() { return this; }
    public void copyDefaults(boolean copy) { if (copy) defaults.forEach(values::putIfAbsent); }
    public boolean isSet(String key) { return values.containsKey(key); }
    public void set(String key, Object value) { values.put(key, value); }
    private Object get(String key) { return values.containsKey(key) ? values.get(key) : defaults.get(key); }
    public String getString(String key) { return Objects.toString(get(key), null); }
    @SuppressWarnings("unchecked")
    public List<String> getStringList(String key) { return get(key) instanceof List ? (List<String>) get(key) : new ArrayList<>(); }
    public boolean getBoolean(String key) { return Boolean.TRUE.equals(get(key)); }

    public void save(File file) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getParentFile().mkdirs();
        try (Writer out = Files.newBufferedWriter(file.toPath())) { new Yaml(options).dump(values, out); }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
