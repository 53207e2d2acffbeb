/*
 * Dagger factory for ProviderBinding.Instance: each get() creates a new instance and runs it
 * through the members injector given to create before returning it.
 */
package com.vungle.publisher;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ProviderBindingFactory implements Factory<ProviderBinding.Instance> {
	private final MembersInjector<ProviderBinding.Instance> provider;

	private ProviderBindingFactory(MembersInjector<ProviderBinding.Instance> provider) {
		assert provider != null;
		this.provider = provider;
	}

	@Override
	public final ProviderBinding.Instance get() {
		return MembersInjectors.injectMembers(this.provider, new ProviderBinding.Instance());
	}

	public static Factory<ProviderBinding.Instance> create(MembersInjector<ProviderBinding.Instance> provider) {
		return new ProviderBindingFactory(provider);
	}
}
