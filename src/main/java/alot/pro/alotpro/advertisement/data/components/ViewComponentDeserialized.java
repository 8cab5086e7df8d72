/*
 * Empty marker interface with no methods; implementors gain only the shared type.
 */
package alot.pro.alotpro.advertisement.data.components;

public interface ViewComponentDeserialized {}
