/*
 * Fetches quotes for a list of symbols over HTTP as CSV and holds one Stock per distinct symbol as
 * a table row. getStocks builds a request from the comma-joined symbols and the tags of every
 * entry in properties. It repeats the request with a larger h parameter until a response brings no
 * new symbol, every symbol is found, or the monitor is canceled. Each CSV line becomes a Stock
 * whose values follow the order of properties, so that array fixes the requested fields, the
 * parsing and the table columns at once. One extra column holds a lookup URL built from each
 * symbol.
 */
package com.daltevex.data.table;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ProgressMonitor;

import org.apache.commons.lang.text.StrTokenizer;

/**
 * A table model holding stock quotes retrieved from Yahoo Finance, whose quote URL is the setting <code>yahoo.quotes.url</code>.
 */
public class YahooFinanceTableModel extends AbstractTableModel {
	/**
	 * Replaced by the constructor with the list getStocks returns. That list is empty when no
	 * symbols were given or fetching failed before any line was read.
	 */
	List<Stock> stocks = new ArrayList<Stock>();

    /**
     * Creates a stock table model for the specified stock symbols.
     */
	public YahooFinanceTableModel(String[] symbols, final ProgressMonitor monitor) {
        // The whole download runs inside the constructor on the calling thread; monitor may be
        // null.
        stocks = getStocks(symbols, monitor);
	}

    public enum Index {
        NDX("NASDAQ-100", "@^NDX"),
        IXIC("NASDAQ Composite", "@^IXIC"),
        DJA("Dow Jones Composite Average", "@^DJA"),
        DJI("Dow Jones Industrial Average", "@^DJI"),
        DJT("Dow Jones Transportation Average", "@^DJT"),
        DJU("Dow Jones Utility Average", "@^DJU"),
        MERV("MerVal", "@^MERV"),
        BVSP("Bovespa", "@^BVSP"),
        MXX("IPC", "@^MXX"),
        HSI("Hang Seng", "@^HSI"),
        NZ50("NZSE 50", "@^NZ50"),
        STI("Straits Times", "@^STI"),
        FCHI("CAC 40", "@^FCHI"),
        GDAXI("DAX", "@^GDAXI"),
        OMXSPI("Stockholm General", "@^OMXSPI"),
        FTSE("FTSE 100", "@^FTSE");

        private final String name;
        private final String symbol;

        Index(String name, String symbol) {
            this.name = name;
            this.symbol = symbol;
        }

        public String getName() {
            return name;
        }

        public String getSymbol() {
            return symbol;
        }
    }

	/**
	 * Returns stocks in the order their lines arrive, at most one per symbol; symbols never
	 * returned in any response are simply absent.
	 */
	protected static List<Stock> getStocks(String[] symbols, final ProgressMonitor monitor) {
            // Above 199 symbols only a warning is printed, and the request still carries all of
            // them.
            if (symbols.length > 199) {
				System.err.println("Warning: Number of symbols (" + symbols.length +  ") may be too high");
            }
            List<Stock> result = new ArrayList<Stock>();
            // An empty array returns an empty list without any network access.
            if (symbols.length > 0) {
                if (monitor != null) {
                    // Progress starts at 1 of 500 and rises by 50 per request, so ten requests
                    // reach the maximum. It is set to the maximum at the end whether fetching
                    // succeeded or not.
                    monitor.setMaximum(500);
                    monitor.setProgress(1);
                }
                try {
                    StringBuffer symbolString = new StringBuffer();
                    // Joins with commas and no trailing comma: ["A", "B", "C"] gives "A,B,C".
                    for (int i = 0; i < symbols.length; i++) {
                        symbolString.append(symbols[i]);
                        if (i < symbols.length-1) {
                            symbolString.append(",");
                        }
                    }
                    if (monitor != null) {
                        monitor.setNote(symbolString.toString());
                    }

                    // hVal is sent as the h parameter: 0 on the first request and 50 more on each
                    // later one. foundSymbols stops a symbol that appears in several responses
                    // from being added twice.
                    int hVal = 0;
                    Set<String> foundSymbols = new HashSet<String>();
                    boolean hasMoreRows;
                    do {
                        hasMoreRows = false;

                        StringBuffer tagString = new StringBuffer();
                        // Tags are concatenated in array order, which is the field order Stock
                        // expects in each CSV line.
                        for (QuoteProperty property : properties) {
                            tagString.append(property.tag);
                        }

                        // The base address can be overridden with the yahoo.quotes.url system
                        // property.
                        String urlString = System.getProperty("yahoo.quotes.url", "http://download.finance.yahoo.com/d/quotes.csv") + "?s=" + symbolString + "&f=" + tagString.toString() + "&e=.csv&h=" + hVal;
                        URL url = new URL(urlString);
                        BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));
                        String line;
                        boolean isFirstLine = true;
                        // hasMoreRows ends up true only if, after the last new symbol in this
                        // response, some requested symbol is still missing. A response with no new
                        // symbol leaves it false and stops the loop. Example: with three symbols,
                        // a first response holding two of them sets it true, and a second request
                        // follows with h=50.
                        while ((line = in.readLine()) != null) {
                            if (line.trim().length() > 0) {
                                try {
                                    Stock stock = new Stock(line);
                                    if (!foundSymbols.contains(stock.getSymbol())) {
                                        foundSymbols.add(stock.getSymbol());
                                        result.add(stock);
                                        hasMoreRows = foundSymbols.size() < symbols.length;
                                    }
                                } catch (RuntimeException e) {
                                    // A line that fails to parse is reported and skipped, and its
                                    // symbol does not count as found.
                                    e.printStackTrace();
                                }
                            } else if (isFirstLine) {
                                hasMoreRows = false;
                            }
                            isFirstLine = false;
                        }
                        hVal += 50;
                        in.close();
                        if (monitor != null)
                            monitor.setProgress(hVal);
                    } while (hasMoreRows && (monitor == null || !monitor.isCanceled()));
                } catch (Exception e) {
                    // A bad URL, a read error or any other failure is printed and ends fetching;
                    // stocks already collected are still returned.
                    e.printStackTrace();
                }
                if (monitor != null) {
                    monitor.setProgress(monitor.getMaximum());
                }
            }
            return result;
        }

	public int getRowCount() {
		return stocks.size();
	}

	public int getColumnCount() {
		return getQuoteColumnCount();
	}

	protected static int getQuoteColumnCount() {
        // One column per property plus the lookup URL column.
        return properties.length+1;
	}

	public Object getValueAt(int row, int column) {
		return getValue(column, stocks.get(row));
	}

	protected static Object getValue(int column, Stock stock) {
		// Columns below properties.length return the stock's parsed values. The next index returns
		// a lookup URL made from the symbol, and any higher index returns null. getPropertyClass
		// and getPropertyName use the same index scheme.
		if (column < properties.length) {
            return stock.getValue(column);
		} else {
			switch (column-properties.length) {
				case 0:
					try {
						return new URL("http://finance.yahoo.com/q?s=" + stock.getSymbol());
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return null;
					}
			}
		}
		return null;
	}

    @Override
	public Class getColumnClass(int column) {
		return getPropertyClass(column);
	}

	static Class getPropertyClass(int column) {
		if (column < properties.length) {
			return properties[column].type;
		} else {
			switch (column-properties.length) {
				case 0:
					return URL.class;
			}
			return null;
		}
	}
	
	@Override
	public String getColumnName(int column) {
		return getPropertyName(column);
	}

	static String getPropertyName(int column) {
		if (column< properties.length) {
			return properties[column].label;
		} else {
			switch (column-properties.length) {
				case 0:
					return "Yahoo Finance Lookup";
			}
			return null;
		}
	}

    /**
     * This order fixes the tag order in each request, the CSV field order Stock parses and the
     * column order. Symbol must stay first because getSymbol reads values[0]. Double entries are
     * converted by Stock.parseValue; all others are kept as text.
     */
    private static QuoteProperty[] properties = {
            new QuoteProperty("Symbol", "Symbol", "s0", String.class),
            new QuoteProperty("StockExchange", "Stock Exchange", "x0", String.class),
            new QuoteProperty("Name", "Name", "n0", String.class),
            new QuoteProperty("MarketCapitalization", "Market Capitalization", "j1", Double.class),
            new QuoteProperty("PercentChangeFromFiftydayMovingAverage", "Percent Change From 50-day Moving Average", "m8", Double.class),
            new QuoteProperty("PercentChangeFromTwoHundreddayMovingAverage", "Percent Change From 200-day Moving Average", "m6", Double.class),
            new QuoteProperty("ChangeInPercent", "Change In Percent", "p2", Double.class),
            new QuoteProperty("ChangeInPercentFromYearHigh", "Change In Percent From Year High", "k5", Double.class),
            new QuoteProperty("PercentChangeFromYearLow", "Percent Change From Year Low", "j6", Double.class),
            new QuoteProperty("AnnualizedGain", "Annualized Gain", "g3", Double.class),
            new QuoteProperty("AverageDailyVolume", "Average Daily Volume", "a2", Double.class),
            new QuoteProperty("BookValuePerShare", "Book Value Per Share", "b4", Double.class),
            new QuoteProperty("Change", "Change", "c1", Double.class),
            new QuoteProperty("ChangeFromFiftydayMovingAverage", "Change From 50-day Moving Average", "m7", Double.class),
            new QuoteProperty("ChangeFromTwoHundreddayMovingAverage", "Change From 200-day Moving Average", "m5", Double.class),
            new QuoteProperty("ChangeFromYearHigh", "Change From Year High", "k4", Double.class),
            new QuoteProperty("ChangeFromYearLow", "Change From Year Low", "j5", Double.class),
            new QuoteProperty("Commission", "Commission", "c3", String.class),
            new QuoteProperty("Currency", "Currency", "c4", String.class),
            new QuoteProperty("DaysHigh", "Days High", "h0", Double.class),
            new QuoteProperty("DaysLow", "Days Low", "g0", Double.class),
            new QuoteProperty("TrailingAnnualDividendYield", "Trailing Annual Dividend Yield", "d0", Double.class),
            new QuoteProperty("TrailingAnnualDividendYieldInPercent", "Trailing Annual Dividend Yield In Percent", "y0", Double.class),
            new QuoteProperty("DilutedEPS", "Diluted EPS", "e0", Double.class),
            new QuoteProperty("EBITDA", "EBITDA", "j4", Double.class),
            new QuoteProperty("EPSEstimateCurrentYear", "EPS Estimate Current Year", "e7", Double.class),
            new QuoteProperty("EPSEstimateNextQuarter", "EPS Estimate Next Quarter", "e9", Double.class),
            new QuoteProperty("EPSEstimateNextYear", "EPS Estimate Next Year", "e8", Double.class),
            new QuoteProperty("FiftydayMovingAverage", "50-day Moving Average", "m3", Double.class),
            new QuoteProperty("HoldingsGain", "Holdings Gain", "g4", Double.class),
            new QuoteProperty("OneyrTargetPrice", "Oneyr Target Price", "t8", Double.class),
            new QuoteProperty("PEGRatio", "PEG Ratio", "r5", Double.class),
            new QuoteProperty("PERatio", "PE Ratio", "r0", Double.class),
            new QuoteProperty("PreviousClose", "Previous Close", "p0", Double.class),
            new QuoteProperty("PriceBook", "Price Book", "p6", Double.class),
            new QuoteProperty("PriceEPSEstimateCurrentYear", "Price EPS Estimate Current Year", "r6", Double.class),
            new QuoteProperty("PriceEPSEstimateNextYear", "Price EPS Estimate Next Year", "r7", Double.class),
            new QuoteProperty("PriceSales", "Price Sales", "p5", Double.class),
            new QuoteProperty("Revenue", "Revenue", "s6", Double.class),
            new QuoteProperty("ShortRatio", "Short Ratio", "s7", Double.class),
            new QuoteProperty("TwoHundreddayMovingAverage", "200-day Moving Average", "m4", Double.class),
            new QuoteProperty("Volume", "Volume", "v0", Double.class),
            new QuoteProperty("YearHigh", "Year High", "k0", Double.class),
            new QuoteProperty("YearLow", "Year Low", "j0", Double.class)
    };

    /**
     * Describes one quote field: label is the column header, tag is appended to the request, and
     * type decides whether the CSV text is converted to Double or kept as text.
     */
    static class QuoteProperty {
        String name;
        String label;
        String tag;
        Class type;

        private QuoteProperty(String name, String label, String tag, Class type) {
            this.name = name;
            this.label = label;
            this.tag = tag;
            this.type = type;
        }

        @Override
        public String toString() {
            final StringBuffer buffer = new StringBuffer();
            buffer.append("QuoteProperty");
            buffer.append("{tag='").append(tag).append('\'');
            buffer.append(", cl=").append(type);
            buffer.append('}');
            return buffer.toString();
        }
    }

    protected static class Stock {
        private Object[] values;

        private Stock(String line) {
            values = new Object[properties.length];
            // Splits with the commons-lang CSV tokenizer, so quoted fields may contain commas;
            // token i is read for property i.
            String[] tokens = StrTokenizer.getCSVInstance(line).getTokenArray();
            for (int i = 0; i < properties.length; i++) {
                QuoteProperty property = properties[i];
                try {
                    if (property.type == Double.class) {
                        values[i] = parseValue(tokens[i]);
                    } else {
                        values[i] = tokens[i];
                    }
                } catch (Exception e) {
                    // The symbol is whatever was parsed into values[0] so far, which is null if
                    // the failure is at index 0. getStocks catches the IllegalArgumentException as
                    // a RuntimeException and skips the line.
                    String symbol = (String)values[0];
                    throw new IllegalArgumentException("Invalid value " + tokens[i] + " for " + property + " of symbol " + symbol, e);
                }
            }
        }

        public String getSymbol() {
            return (String)values[0];
        }

        public Object getValue(int i) {
            return values[i];
        }

        /**
         * Returns null for null, empty, "N/A" and "-", which are checked before trimming. A
         * trailing digit means a plain number. Otherwise the last character is a unit, removed
         * before parsing: "12.5%" gives 12.5, "1.2B" gives 1.2e9, "3.4M" gives 3.4e6 and "5K"
         * gives 5000.0. Any other unit throws NumberFormatException.
         */
        private static Double parseValue(String value) throws NumberFormatException {
            Double result;
            if (value != null && value.length() > 0 && !value.equals("N/A") && !value.equals("-")) {
                String v = value.trim();
                char c = v.charAt(v.length() - 1);
                if (Character.isDigit(c)) {
                    return Double.parseDouble(v);
                } else {
                    double number = Double.parseDouble(v.substring(0, v.length() - 1));
                    switch (c) {
                        case '%':
                            result = number;
                            break;
                        case 'B':
                            result = number * 1000.0 * 1000.0 * 1000.0;
                            break;
                        case 'M':
                            result = number * 1000.0 * 1000.0;
                            break;
                        case 'K':
                            result = number * 1000.0;
                            break;
                        default:
                            throw new NumberFormatException("Unknown unit " + c);
                    }
                }
            } else {
                result = null;
            }
            return result;
        }
    }


}
