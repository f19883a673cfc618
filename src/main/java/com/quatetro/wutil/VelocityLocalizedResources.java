package com.quatetro.wutil;

/**
 * Thin wrapper around a WLocalizedResources instance. Every lookup is passed unchanged to the
 * wrapped instance, so that instance must be non-null before any getter is called.
 */
public class VelocityLocalizedResources {
	
	private WLocalizedResources localizedResources;
	
	public VelocityLocalizedResources(WLocalizedResources localizedResources) {
		this.localizedResources = localizedResources;
	}
	
	/**
	 * Gets the string indexed by id from the wrapped localized resources.
	 * 
	 * @param id
	 * @param strDefaultString
	 *            string to use if the required resource is missing
	 * @return string for this id
	 */
	public String getString(String id, String strDefaultString) {
		return localizedResources.getString(id, strDefaultString);
	}
	
	/**
	 * Gets the string indexed by id from the wrapped localized resources,
	 * passing an additional argument.
	 * 
	 * @param id
	 *            key of the string in the resource bundle
	 * @param strDefaultString
	 *            string to use if the required resource is missing
	 * @param sOrigin
	 *            additional argument passed to the wrapped resources
	 * @return string for this id and argument
	 */
	public String getString(String id, String strDefaultString, String sOrigin) {
		return localizedResources.getString(id, strDefaultString, sOrigin);
	}
}
