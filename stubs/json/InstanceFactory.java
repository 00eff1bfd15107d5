// Stand-in for Gson's internal ObjectConstructor (here the EnumSet constructor).
package json;

public interface InstanceFactory {
    Object createEnumSet();
}
