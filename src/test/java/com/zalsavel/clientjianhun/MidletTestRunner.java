/*
 * Gives every test class here a Robolectric loader that also takes in javax.microedition classes.
 * It copies the default configuration and changes only the acquire rule.
 */
package com.zalsavel.clientjianhun;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric leaves every javax.* class to the system class loader, outside its Android sandbox.
 * The program's MIDP layer lives in javax.microedition and extends Android classes, so this runner
 * loads that package inside the sandbox too.
 */
public class MidletTestRunner extends RobolectricTestRunner {

	public MidletTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The builder starts from the default configuration, and every list is passed on
		// unchanged, so all other loading rules stay as Robolectric sets them.
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
				b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
				b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
			@Override
			public boolean shouldAcquire(String name) {
				// The package test comes first, and every other name is left to the default
				// decision.
				return name.startsWith("javax.microedition.") || super.shouldAcquire(name);
			}
		};
	}
}
