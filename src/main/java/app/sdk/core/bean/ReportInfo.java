package app.sdk.core.bean;

/** Extra values of an event report (GeneralUtil.reportOrderEvent); no caller sets any yet. */
public class ReportInfo {
}
