/*
 * List of integer rule codes that are tied to a text view and context and can be edited without
 * duplicates. Its validate result is what the text widgets return once their mandatory check
 * passes.
 */
package com.tallatia.core.uiwidgets;

import android.content.Context;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class ValidationRuleSet {

    public static final int VALIDATION_RULE_EDITTEXT_NAME = 0;
    public static final int VALIDATION_RULE_EDITTEXT_PASSWORD = 1;
    public static final int VALIDATION_RULE_EDITTEXT_EMAIL = 2;
    public static final int VALIDATION_RULE_EDITTEXT_MOBILEPHONE = 3;
    public static final int VALIDATION_RULE_EDITTEXT_NUMBER = 4;
    public static final int VALIDATION_RULE_EDITTEXT_DATE = 5;
    public static final int VALIDATION_RULE_EDITTEXT_AGEMUSTOVER18 = 6;
    public static final int VALIDATION_RULE_EDITTEXT_AGEMUSTOVER21 = 7;
    public static final int VALIDATION_RULE_EDITTEXT_AGEMUSTBELOW60 = 8;
    public static final int VALIDATION_RULE_EDITTEXT_AGEMUSTBELOW65 = 9;


    private TextView mParentview;
    private Context mContext;
    /**
     * Replaced by the list given to the constructor, which is kept rather than copied, so rule
     * edits here also change the caller's list.
     */
    private List<Integer> mRuleset = new LinkedList<>();

    public ValidationRuleSet(Context context, TextView parent, LinkedList<Integer> ruleset) {
        this.mContext = context;
        this.mParentview = parent;
        this.mRuleset = ruleset;
    }

    public void addRule(Integer validationRule) {
        // Skipping codes already present keeps each rule code at most once.
        if(!this.mRuleset.contains(validationRule)) {
            this.mRuleset.add(validationRule);
        }
    }

    public void removeRule(Integer validationRule) {
        if(this.mRuleset.contains(validationRule)) {
           // Because the argument is an Integer, this calls remove(Object) and removes by value.
           // For example, removing code 2 drops the EMAIL rule, not the element at index 2.
           this.mRuleset.remove(validationRule);
        }
    }

    public void clearRules() {
        this.mRuleset.clear();
    }

    public boolean validate() {
        // Returns true whatever rules are held, so a delegating widget passes once its mandatory
        // check succeeds.
        return true;
    }
}
