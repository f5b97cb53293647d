package br.com.cylerel.vistorias.validation;

import br.com.cylerel.vistorias.model.KeyPathEnum;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * An object that can be validated.
 */
public interface Validatable {

    ValidationResult getValidationResult();
    /**
     * Each child is itself Validatable, so children can form a tree.
     */
    ArrayList<Validatable> getChildren();
    long getId();

    /**
     * The key path that identifies this object
     */
    KeyPathEnum getKeyPath();

    /**
     * The JSON representation of this object
     */
    JSONObject toJSON(boolean simpleAnsweredQuestion);
}
