/*
 * Holds one medication record tied to a migraine entry, keeping both the key id and an optional
 * loaded object for the migraine and for the medication.
 */
package com.fensavio.migrainediary.model;

import java.util.Date;

public class MDDailyMedication {

    private Integer sno;
    private Integer migraineId;
    /**
     * The migraine object and migraineId are set on their own, and no setter copies an id out of
     * the object or back, so a loader that fills one must fill the other itself.
     */
    private MDMigraineEntry migraine;
    private Integer medicationId;
    private MDMedication medication;
    /**
     * Like every field here, it stays null until its setter runs.
     */
    private Date createdDate;

    public Integer getSno() {
        return sno;
    }

    public void setSno(Integer sno) {
        this.sno = sno;
    }

    public Integer getMigraineId() {
        return migraineId;
    }

    public void setMigraineId(Integer migraineId) {
        this.migraineId = migraineId;
    }

    public MDMigraineEntry getMigraine() {
        return migraine;
    }

    public void setMigraine(MDMigraineEntry migraine) {
        this.migraine = migraine;
    }

    public Integer getMedicationId() {
        return medicationId;
    }

    public void setMedicationId(Integer medicationId) {
        this.medicationId = medicationId;
    }

    public MDMedication getMedication() {
        return medication;
    }

    public void setMedication(MDMedication medication) {
        this.medication = medication;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }
}
