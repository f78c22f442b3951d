/*
 * Checks that an ItemColor with a screen scale set serializes without the keys _scx, loading or
 * assets, and that copy returns a separate but equal object.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.ixnoria.model.ItemColor;

import org.junit.Test;

public class JsonStoreTest {

    @Test
    public void itemColorCopyKeepsOnlySerializedFields() {
        ItemColor color = new ItemColor(0x336699, 0.5f);
        color.scaleX = 2;
        color.offsetY = 3;
        color.setScreenScale(7, 8);

        String json = JsonStore.getInstance().toJson(color);
        assertFalse(json, json.contains("_scx") || json.contains("loading") || json.contains("assets"));

        ItemColor copy = color.copy();
        assertNotSame(color, copy);
        assertEquals(color, copy);
        assertEquals(0x336699, copy.getColor());
        // The scaleX value of 2 is written under the key sx.
        assertTrue(json, json.contains("\"sx\":2.0"));
    }
}
