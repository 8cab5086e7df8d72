/*
 * Declares an empty public class with no fields or methods.
 */
package alot.pro.alotpro.mvp.portfolio.user;

public class PortfolioItem {
}
