package app.mvp;

/**
 * Marks a presenter's data source.
 */
public interface MvpModel {
}
