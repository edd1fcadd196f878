package app.sdk.core.bean;

/** Extra values of an event report (GeneralUtil.reportEvent1); no caller sets any yet. */
public class ReportInfo {
}
