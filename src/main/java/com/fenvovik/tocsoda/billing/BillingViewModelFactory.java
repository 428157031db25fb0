/*
 * Passes the Application to BillingViewModel's constructor, which the default factory cannot do
 * because it only calls no-argument constructors. create builds the view model for any requested
 * class that BillingViewModel can be assigned to, and throws IllegalArgumentException for any
 * other class.
 */
package com.fenvovik.tocsoda.billing;

import android.app.Application;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class BillingViewModelFactory implements ViewModelProvider.Factory {
    private final Application application;

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        if (modelClass.isAssignableFrom(BillingViewModel.class)) {
            return (T) new BillingViewModel(application);
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }

    public BillingViewModelFactory(Application application) {
        this.application = application;
    }
}
