/*
 * Holds one report line for a stopped medication: its name, dosage, the reason it was stopped, the
 * date it stopped and whether it is abortive.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;

public class MDReportDeletedMedication {


    private String medicationName;
    private String dosage;
    private String reasonStopped;
    /**
     * Stored and returned as the same mutable Date object, so a caller that changes it changes
     * this row.
     */
    private Date discontinuedDate;
    /**
     * Primitive, so it is false until set, while the other fields are null until set.
     */
    private boolean abortive;

    public String getMedicationName() {
        return medicationName;
    }

    public void setMedicationName(String medicationName) {
        this.medicationName = medicationName;
    }

    public String getDosage() {
        return dosage;
    }

    public void setDosage(String dosage) {
        this.dosage = dosage;
    }

    public String getReasonStopped() {
        return reasonStopped;
    }

    public void setReasonStopped(String reasonStopped) {
        this.reasonStopped = reasonStopped;
    }

    public Date getDiscontinuedDate() {
        return discontinuedDate;
    }

    public void setDiscontinuedDate(Date discontinuedDate) {
        this.discontinuedDate = discontinuedDate;
    }

    public boolean isAbortive() {
        return abortive;
    }

    public void setAbortive(boolean abortive) {
        this.abortive = abortive;
    }

    @Override
    public String toString() {
        // The date prints through Date.toString in the default time zone, not in any report
        // format.
        return "MDReportDeletedMedication{" +
                "medicationName='" + medicationName + '\'' +
                ", dosage='" + dosage + '\'' +
                ", reasonStopped='" + reasonStopped + '\'' +
                ", discontinuedDate=" + discontinuedDate +
                ", abortive=" + abortive +
                '}';
    }
}
