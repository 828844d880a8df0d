// Stand-in for the framework's text lookup of its project model, in its bundle com.rma.model.Project.
package com.rma.model;

import com.rma.util.I18n;

public class ProjectI18n extends I18n
{
	public static final String BUNDLE_NAME = "com.rma.model.Project";

	protected ProjectI18n(String key, String bundleName)
	{
		super(key, bundleName);
	}

	public static I18n getI18n(String key)
	{
		return new ProjectI18n(key, BUNDLE_NAME);
	}
}
