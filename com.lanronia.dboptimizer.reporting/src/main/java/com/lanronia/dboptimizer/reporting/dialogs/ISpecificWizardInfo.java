package com.lanronia.dboptimizer.reporting.dialogs;

/**
 * The interface for propagating the user entered specific options on the wizard.
 * 
 * 
 */
public interface ISpecificWizardInfo {
    
}
