/*
 * Holds one diary entry: when it happened, whether there was headache or menstruation, severity,
 * duration, rescue and preventive medication, notes and creation time. The date and time are kept
 * as raw strings while createdDate is a Date, so parsing and formatting happen outside this class.
 * Each medication group has a count and a list of MDDailyMedication that are set separately, and
 * nothing here derives the count from the list size. A changed flag, false by default, lets
 * callers mark an edited entry.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;
import java.util.List;

public class MDMigraineEntry {

    /**
     * Primitive, so a new entry starts as false, unlike the boxed fields below, which start as
     * null.
     */
    private boolean changed;
    private Integer migraineId;
    private String migraineDate;
    private String migraineTime;
    /**
     * Boxed Boolean, so it can hold true, false, or null when never set.
     */
    private Boolean headache;
    private Boolean menstruating;
    /**
     * Severity and duration are stored as given, with no range check.
     */
    private Integer severityLevel;
    private Integer duration;
    private Boolean rescueMedicationUsed;
    private Integer rescueMedicationCount;
    /**
     * May be null until set, and the getter returns the stored list itself, so changes a caller
     * makes to it show up in this entry.
     */
    private List<MDDailyMedication> rescueMedicationsList;
    private Integer preventiveMedicationCount;
    private List<MDDailyMedication> preventiveMedicationsList;
    private String notes;
    private Date createdDate;

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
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

    /**
     * getHeadache and isHeadache return the same field, as do getMenstruating and isMenstruating,
     * so either name of each pair gives the same value.
     */
    public Boolean getHeadache() {
        return headache;
    }

    public Boolean getMenstruating() {
        return menstruating;
    }

    public Integer getSeverityLevel() {
        return severityLevel;
    }

    public void setSeverityLevel(Integer severityLevel) {
        this.severityLevel = severityLevel;
    }

    public Boolean isMenstruating() {
        return menstruating;
    }

    public void setMenstruating(Boolean menstruating) {
        this.menstruating = menstruating;
    }

    public Boolean isHeadache() {
        return headache;
    }

    public void setHeadache(Boolean headache) {
        this.headache = headache;
    }

    public String getMigraineTime() {
        return migraineTime;
    }

    public void setMigraineTime(String migraineTime) {
        this.migraineTime = migraineTime;
    }

    public String getMigraineDate() {
        return migraineDate;
    }

    public void setMigraineDate(String migraineDate) {
        this.migraineDate = migraineDate;
    }

    public Integer getMigraineId() {
        return migraineId;
    }

    public void setMigraineId(Integer migraineId) {
        this.migraineId = migraineId;
    }

    public Boolean getRescueMedicationUsed() {
        return rescueMedicationUsed;
    }

    public void setRescueMedicationUsed(Boolean rescueMedicationUsed) {
        this.rescueMedicationUsed = rescueMedicationUsed;
    }

    public Integer getRescueMedicationCount() {
        return rescueMedicationCount;
    }

    public void setRescueMedicationCount(Integer rescueMedicationCount) {
        this.rescueMedicationCount = rescueMedicationCount;
    }

    public List<MDDailyMedication> getRescueMedicationsList() {
        return rescueMedicationsList;
    }

    public void setRescueMedicationsList(List<MDDailyMedication> rescueMedicationsList) {
        this.rescueMedicationsList = rescueMedicationsList;
    }

    public Integer getPreventiveMedicationCount() {
        return preventiveMedicationCount;
    }

    public void setPreventiveMedicationCount(Integer preventiveMedicationCount) {
        this.preventiveMedicationCount = preventiveMedicationCount;
    }

    public List<MDDailyMedication> getPreventiveMedicationsList() {
        return preventiveMedicationsList;
    }

    public void setPreventiveMedicationsList(List<MDDailyMedication> preventiveMedicationsList) {
        this.preventiveMedicationsList = preventiveMedicationsList;
    }

    @Override
    public String toString() {
        // A null field is replaced by the text not found, and booleans print as true or false. For
        // example, an entry with only migraineId 7 and headache true set begins "[ migrationId: 7
        // migraineDate: not found migraineTime: not found headache: true".
        StringBuilder result = new StringBuilder("[ migrationId: ");
        result.append(migraineId == null ? "not found" : migraineId);
        result.append(" migraineDate: ");
        result.append(migraineDate == null ? "not found" : migraineDate);
        result.append(" migraineTime: ");
        result.append(migraineTime == null ? "not found" : migraineTime);
        result.append(" headache: ");
        result.append(headache == null ? "not found" : headache);
        result.append(" menstruating: ");
        result.append(menstruating == null ? "not found" : menstruating);
        result.append(" severityLevel: ");
        result.append(severityLevel == null ? "not found" : severityLevel);
        result.append(" duration: ");
        result.append(duration == null ? "not found" : duration);
        result.append(" rescueMedicationUser: ");
        result.append(rescueMedicationUsed == null ? "not found" : rescueMedicationUsed);
        result.append(" rescueMedicationCount: ");
        result.append(rescueMedicationCount == null ? "not found" : rescueMedicationCount);
        result.append(" rescueMedicationCount: ");
        result.append(preventiveMedicationCount == null ? "not found" : preventiveMedicationCount);
        result.append(" notes: ");
        result.append(notes == null ? "not found" : notes);
        result.append(" createdDate: ");
        // The changed flag and the two medication lists are not printed, so the output does not
        // show which medications were attached.
        result.append(createdDate == null ? "not found" : createdDate);
        result.append("]");
        return result.toString();
    }
}
