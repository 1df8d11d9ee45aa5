/*
 * Carries one day's summary for display, built either empty and filled through setters or in one
 * go through the twelve-argument constructor. Headache, severity and menses arrive as ready-made
 * strings, and severity also carries a subtext and a colour string, so no formatting happens in
 * this class. Counts and duration are boxed Integers, so a missing value stays null rather than
 * becoming zero.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;

public class MDDayAnalysis {

    /**
     * The full constructor does not take this, so it stays null unless setMigraineId is called
     * afterwards.
     */
    private Integer migraineId;
    private Date day;
    private String headache;
    private String severity;
    private String menses;
    private String rescueMedicationsUsed;
    private String notes;
    /**
     * Stored as passed with no range check, so a negative or null value is kept.
     */
    private Integer duration;
    private Integer medicationCount;
    private String severitySubText;
    private String severityColor;

    private String rescueTherapyNames;
    private Integer preventiveMedicationCount;

    /**
     * Leaves every field null, for callers that fill the object through setters.
     */
    public MDDayAnalysis(){}

    /**
     * Parameter order differs from field order: severitySubText comes before severityColor, and
     * preventiveMedicationCount before rescueTherapyNames. Since the first pair are both String, a
     * call with the two swapped still compiles but stores the colour as the subtext.
     */
    public MDDayAnalysis(Date day, String headache, String severity, String menses, String rescueMedicationsUsed, String notes, Integer duration, Integer medicationCount, String severitySubText, String severityColor, Integer preventiveMedicationCount, String rescueTherapyNames) {
        this.day = day;
        this.headache = headache;
        this.severity = severity;
        this.menses = menses;
        this.rescueMedicationsUsed = rescueMedicationsUsed;
        this.notes = notes;
        this.duration = duration;
        this.medicationCount = medicationCount;
        this.severityColor = severityColor;
        this.severitySubText = severitySubText;
        this.preventiveMedicationCount = preventiveMedicationCount;
        this.rescueTherapyNames = rescueTherapyNames;
    }

    /**
     * The getter returns the stored Date object itself, and Date is mutable, so a caller that
     * changes it also changes this analysis.
     */
    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public String getHeadache() {
        return headache;
    }

    public void setHeadache(String headache) {
        this.headache = headache;
    }

    public String getSeverity() {
        return severity;
    }

    public void setSeverity(String severity) {
        this.severity = severity;
    }

    public String getMenses() {
        return menses;
    }

    public void setMenses(String menses) {
        this.menses = menses;
    }

    public String getRescueMedicationsUsed() {
        return rescueMedicationsUsed;
    }

    public void setRescueMedicationsUsed(String rescueMedicationsUsed) {
        this.rescueMedicationsUsed = rescueMedicationsUsed;
    }

    public Integer getMigraineId() {
        return migraineId;
    }

    public void setMigraineId(Integer migraineId) {
        this.migraineId = migraineId;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public Integer getMedicationCount() {
        return medicationCount;
    }

    public void setMedicationCount(Integer medicationCount) {
        this.medicationCount = medicationCount;
    }

    public String getSeveritySubText() {
        return severitySubText;
    }

    public void setSeveritySubText(String severitySubText) {
        this.severitySubText = severitySubText;
    }

    public String getSeverityColor() {
        return severityColor;
    }

    public void setSeverityColor(String severityColor) {
        this.severityColor = severityColor;
    }

    public Integer getPreventiveMedicationCount() {
        return preventiveMedicationCount;
    }

    public void setPreventiveMedicationCount(Integer preventiveMedicationCount) {
        this.preventiveMedicationCount = preventiveMedicationCount;
    }

    public String getRescueTherapyNames() {
        return rescueTherapyNames;
    }

    public void setRescueTherapyNames(String rescueTherapyNames) {
        this.rescueTherapyNames = rescueTherapyNames;
    }

    @Override
    public String toString() {
        // Prints all thirteen fields, and a null field shows as null, so an object from the
        // no-argument constructor prints every value as null.
        return "MDDayAnalysis{" +
                "migraineId=" + migraineId +
                ", day=" + day +
                ", headache='" + headache + '\'' +
                ", severity='" + severity + '\'' +
                ", severitySubText='" + severitySubText + '\'' +
                ", severityColor='" + severityColor + '\'' +
                ", menses='" + menses + '\'' +
                ", rescueMedicationsUsed='" + rescueMedicationsUsed + '\'' +
                ", notes='" + notes + '\'' +
                ", duration=" + duration +
                ", medicationCount=" + medicationCount +
                ", rescueTherapyNames=" + rescueTherapyNames +
                ", preventiveMedicationCount=" + preventiveMedicationCount +
                '}';
    }
}
