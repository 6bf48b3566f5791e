/*
 * Metadata directory holding an XMP object; its only named tag, 0xFFFF, records how many iterated
 * properties have a path.
 */
package app.metadata.xmp;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.impl.h;

import java.util.HashMap;
import java.util.Iterator;

public class XmpDirectory extends com.drew.metadata.a {
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();
    public com.adobe.internal.xmp.a xmpMeta;

    static {
        TAG_NAMES.put(0xFFFF, "XMP Value Count");
    }

    public XmpDirectory() {
        G(new XmpDescriptor(this));
    }

    @Override
    public String o() {
        return "XMP";
    }

    @Override
    public HashMap<Integer, String> y() {
        return TAG_NAMES;
    }

    /**
     * Creates an instance on first access, so this getter never returns null even before
     * setXmpMeta.
     */
    public com.adobe.internal.xmp.a getXmpMeta() {
        if (xmpMeta == null) {
            xmpMeta = new h();
        }
        return xmpMeta;
    }

    /**
     * The new object is stored first and the count is written afterwards; if iteration throws
     * XMPException, the object stays set but tag 0xFFFF keeps its earlier value or stays absent.
     */
    public void setXmpMeta(com.adobe.internal.xmp.a xmpMeta) {
        this.xmpMeta = xmpMeta;

        try {
            int count = 0;
            options.IterationOptions iterator_options = new options.IterationOptions().setOption(true);
            Iterator iterator = this.xmpMeta.b(iterator_options);
            while (iterator.hasNext()) {
                property.PropertyInfo opt = (property.PropertyInfo) iterator.next();
                if (opt.getPath() != null)
                    count++;
            }
            L(0xFFFF, count);
        } catch (XMPException e) {
            // do nothing
        }
    }

}
