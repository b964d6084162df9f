/*
 * Maps type names to classes and to builders that create a value of that type from a string.
 * getClass and getBuilder declare Exception, findBuilder declares none, and Builder.create
 * declares InvalidValueException.
 */
package com.daltevex.data.typemap;

public interface TypemapModel {
    int getTypeCount();

    String getType(int i);

    Class getClass(String type) throws Exception;

    String getType(Class type);

    Builder getBuilder(String type) throws Exception;

    Builder findBuilder(String type);

    void addMapping(String type, Class aClass);

    interface BuilderFactory<N> {

        Builder<N> create(String type);

        String getName();

        Class getType();
    }

    interface Builder<N> {

        String getName();

        Class getType();

        N create(String string) throws InvalidValueException;

    }
}
