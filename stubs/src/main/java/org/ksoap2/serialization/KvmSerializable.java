// Stand-in for the ksoap2 library's KvmSerializable (not served): an object that a SOAP
// serializer reads and fills as an indexed list of properties.
package org.ksoap2.serialization;

import java.util.Hashtable;

public interface KvmSerializable {

    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);
}
