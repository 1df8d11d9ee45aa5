/*
 * Holds one medication suggestion: a category id, an optionally loaded category object, two name
 * strings and a deleted flag.
 */
package com.fensavio.migrainediary.model;

public class MDMedicationSuggestion {

    private Integer suggestionId;
    private Integer categoryId;
    private String medicationName;
    private String technicalName;
    /**
     * Boxed, so it is null until set, and a caller that tests it with if or ! unboxes it and
     * throws NullPointerException on null.
     */
    private Boolean deleted;
    /**
     * Set apart from categoryId, and neither setter copies one value into the other.
     */
    private MDMedicationCategory category;

    public Integer getSuggestionId() {
        return suggestionId;
    }

    public void setSuggestionId(Integer suggestionId) {
        this.suggestionId = suggestionId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getTechnicalName() {
        return technicalName;
    }

    public void setTechnicalName(String technicalName) {
        this.technicalName = technicalName;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public MDMedicationCategory getCategory() {
        return category;
    }

    public void setCategory(MDMedicationCategory category) {
        this.category = category;
    }
}
