/*
 * Empty MvpModel implementation that a presenter's createModel() can return when it needs no data
 * methods.
 */
package app.mvp;

public class BaseMvpModel implements MvpModel {
}
