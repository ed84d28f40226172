package com.project.ad.mobility.model.modeltab.worktask;

/**
 * One timer interval of a task; the finish is null while the interval is open.
 */
public class WorkOrderTaskTimeModel {

    private final String timeStart;
    private final String timeFinish;

    public WorkOrderTaskTimeModel(String timeStart, String timeFinish) {
        this.timeStart = timeStart;
        this.timeFinish = timeFinish;
    }

    public String getTimeStart() {
        return timeStart;
    }

    public String getTimeFinish() {
        return timeFinish;
    }
}
