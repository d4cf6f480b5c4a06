// Stand-in for the ksoap2 library's PropertyInfo (not served): the description of one property
// that KvmSerializable.getPropertyInfo fills. The app only passes it on.
package org.ksoap2.serialization;

/**
 * Empty here, unlike ksoap2's, which holds name, type and value.
 */
public class PropertyInfo {
}
