/*
 * Holds one month's totals: entry counts, disabling and menstruating entry counts, medication
 * counts, two duration-hour counts, merged notes and two flags. Every field is boxed, so a value
 * never set reads as null rather than zero or false, and toString prints it as null.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;

public class MDMonthlyAnalysis {

    /**
     * A full Date is stored and nothing here trims it to the start of a month, so callers that
     * compare months must normalise it themselves.
     */
    private Date month;
    private Integer totalEntries;
    private Integer disablingEntries;
    private Integer medicationsUsed;
    private Integer preventiveMedicationsUsed;
    private Integer menstruatingEntries;
    private Integer gtDurationHours;
    private Integer ltDurationHours;
    /**
     * Kept as one string, with no joining or separator logic here.
     */
    private String consolidatedNotes;
    /**
     * Follows the same null rule as changed, so set it before reading it as a plain boolean.
     */
    private Boolean chart;
    /**
     * Boxed Boolean, unlike the primitive changed flag in MDMigraineEntry, so an unboxing test
     * such as if (getChanged()) throws NullPointerException until setChanged has been called.
     */
    private Boolean changed;

    public Boolean getChanged() {
        return changed;
    }

    public void setChanged(Boolean changed) {
        this.changed = changed;
    }

    public Boolean getChart() {
        return chart;
    }

    public void setChart(Boolean chart) {
        this.chart = chart;
    }

    public Date getMonth() {
        return month;
    }

    public void setMonth(Date month) {
        this.month = month;
    }

    public Integer getTotalEntries() {
        return totalEntries;
    }

    public void setTotalEntries(Integer totalEntries) {
        this.totalEntries = totalEntries;
    }

    public Integer getDisablingEntries() {
        return disablingEntries;
    }

    public void setDisablingEntries(Integer disablingEntries) {
        this.disablingEntries = disablingEntries;
    }

    public Integer getMedicationsUsed() {
        return medicationsUsed;
    }

    public void setMedicationsUsed(Integer medicationsUsed) {
        this.medicationsUsed = medicationsUsed;
    }

    public Integer getMenstruatingEntries() {
        return menstruatingEntries;
    }

    public void setMenstruatingEntries(Integer menstruatingEntries) {
        this.menstruatingEntries = menstruatingEntries;
    }

    public Integer getGtDurationHours() {
        return gtDurationHours;
    }

    public void setGtDurationHours(Integer gtDurationHours) {
        this.gtDurationHours = gtDurationHours;
    }

    public Integer getLtDurationHours() {
        return ltDurationHours;
    }

    public void setLtDurationHours(Integer ltDurationHours) {
        this.ltDurationHours = ltDurationHours;
    }

    public String getConsolidatedNotes() {
        return consolidatedNotes;
    }

    public void setConsolidatedNotes(String consolidatedNotes) {
        this.consolidatedNotes = consolidatedNotes;
    }

    public Integer getPreventiveMedicationsUsed() {
        return preventiveMedicationsUsed;
    }

    public void setPreventiveMedicationsUsed(Integer preventiveMedicationsUsed) {
        this.preventiveMedicationsUsed = preventiveMedicationsUsed;
    }

    @Override
    public String toString() {
        // Prints all eleven fields with consolidatedNotes last and unquoted, so notes that hold
        // commas or braces blend into the surrounding text.
        return "MDMonthlyAnalysis{" +
                "month=" + month +
                ", totalEntries=" + totalEntries +
                ", disablingEntries=" + disablingEntries +
                ", medicationsUsed=" + medicationsUsed +
                ", preventiveMedicationsUsed=" + preventiveMedicationsUsed +
                ", menstruatingEntries=" + menstruatingEntries +
                ", gtDurationHours=" + gtDurationHours +
                ", ltDurationHours=" + ltDurationHours +
                ", chart=" + chart +
                ", changed=" + changed +
                ", consolidatedNotes=" + consolidatedNotes +
                '}';
    }
}
