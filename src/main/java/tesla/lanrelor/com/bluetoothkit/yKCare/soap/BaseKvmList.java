/*
 * Exposes a list to ksoap2 serialization as a KvmSerializable, each element being one indexed
 * property; subclasses describe the properties in getPropertyInfo.
 */
package tesla.lanrelor.com.bluetoothkit.yKCare.soap;

import java.util.Hashtable;
import java.util.List;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public abstract class BaseKvmList<T> implements KvmSerializable {

    String propertyName;
    List<T> items;

    public BaseKvmList(String propertyName,List<T> items){
        this.propertyName=propertyName;
        this.items=items;
    }

    @Override
    abstract public void getPropertyInfo(int index, Hashtable properties,
                                         PropertyInfo info);

    @Override
    public Object getProperty(int index) {
        return items.get(index);
    }

    @Override
    public int getPropertyCount() {
        return items.size();
    }

    @Override
    public void setProperty(int index, Object value) {
        // The index is ignored: each call appends the value, so elements arrive in call order.
        items.add((T) value);
    }
}
