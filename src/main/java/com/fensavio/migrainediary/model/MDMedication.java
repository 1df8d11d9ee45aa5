/*
 * Holds one medication as plain fields, each with a getter and setter, except deleteDate, which
 * has only a setter. Nothing here checks or converts values, and toString is the only method that
 * does more than read or write one field.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;

/**
 * One row of medication_list. abortive marks a preventive medication; selected and changed are
 * screen state only and are not stored.
 */
public class MDMedication {

    /**
     * The Integer and Boolean fields start as null, not 0 or false. Unboxing a getter result that
     * was never set, for example getAbortive() in an if, throws NullPointerException.
     */
    private Integer medicationId;
    private String medicationName;
    private Integer displayOrder;
    /**
     * Null, true and false are three distinct states here; the test helper stores new medications
     * with false.
     */
    private Boolean deleted;
    private Boolean abortive;
    private Date createdDate;
    /**
     * Free text that the entry screen shows after the name, as in "Propranolol - 40 mg".
     */
    private String dosage;
    /**
     * Spelled resonForDelete; the accessors follow that spelling.
     */
    private String resonForDelete;
    private Date deleteDate;
    private String medicationType;
    /**
     * An int, so it reads 0 until a color is set.
     */
    private int medicationColor;
    /**
     * Primitive flags that are false on a new object.
     */
    private boolean selected;
    private boolean changed;

    public Integer getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(Integer medicationId) {
        this.medicationId = medicationId;
    }

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public Integer getDisplayOrder() {
        return displayOrder;
    }

    public void setDisplayOrder(Integer displayOrder) {
        this.displayOrder = displayOrder;
    }

    public Boolean getDeleted() {
        return deleted;
    }

    public void setDeleted(Boolean deleted) {
        this.deleted = deleted;
    }

    public Boolean getAbortive() {
        return abortive;
    }

    public void setAbortive(Boolean abortive) {
        this.abortive = abortive;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getResonForDelete() {
        return resonForDelete;
    }

    public void setResonForDelete(String resonForDelete) {
        this.resonForDelete = resonForDelete;
    }

    public void setDeleteDate(Date deleteDate) {
        this.deleteDate = deleteDate;
    }

    public String getMedicationType() {
        return medicationType;
    }

    public void setMedicationType(String medicationType) {
        this.medicationType = medicationType;
    }

    public int getMedicationColor() {
        return medicationColor;
    }

    public void setMedicationColor(int medicationColor) {
        this.medicationColor = medicationColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    @Override
    public String toString() {
        // Leaves out medicationColor and changed. The Date fields print through Date.toString, and
        // unset fields print as null.
        return "MDMedication{" +
                "medicationId=" + medicationId +
                ", medicationName='" + medicationName + '\'' +
                ", displayOrder=" + displayOrder +
                ", deleted=" + deleted +
                ", abortive=" + abortive +
                ", createdDate=" + createdDate +
                ", dosage='" + dosage + '\'' +
                ", resonForDelete='" + resonForDelete + '\'' +
                ", deleteDate=" + deleteDate +
                ", medicationType='" + medicationType + '\'' +
                ", selected=" + selected +
                '}';
    }
}
