/*
 * Holds one process-wide Gson, set up once. Fields without SerializedName are skipped both when
 * writing and when reading, and Module goes through ModuleTypeAdapter. toJson and fromJson only
 * forward to that Gson.
 */
package json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixnoria.utils.ModuleTypeAdapter;
import com.ixnoria.viewer.modules.Module;

/**
 * The one JSON store: only fields marked with SerializedName are written and read, and a Module
 * is read as the class its moduleId names.
 */
public final class JsonStore {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final JsonStore instance = new JsonStore();

    private final Gson gson = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes field) {
                    // A field without the annotation is neither written nor filled; Door.rtl, for
                    // example, stays out of the JSON.
                    return field.getAnnotation(SerializedName.class) == null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> type) {
                    // No class is skipped as a whole; filtering happens only per field.
                    return false;
                }
            })
            .registerTypeAdapter(Module.class, new ModuleTypeAdapter())
            .create();

    public static JsonStore getInstance() {
        return instance;
    }

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
