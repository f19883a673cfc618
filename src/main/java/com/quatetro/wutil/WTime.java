package com.quatetro.wutil;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds a calendar date and a time of day as separate fields. A value of -1 in the fields marks
 * the invalid state that setInvalid writes. The add methods do nothing while valid() is false.
 */
public class WTime implements Comparable<WTime>, Cloneable
{
	private int m_nYear;
	private int m_nMonth;
	private int m_nDay;
	private int m_nHour;
	private int m_nMinute;
	private int m_nSecond;
	/**
	 * Day of the year, 0 for 1 January. set() and the add methods fill it from getQuantieme and
	 * setCurrent() from Calendar.DAY_OF_YEAR.
	 */
	private int m_nQuantieme;
	
	// Nombre de jours cumules au debut de chaque mois (annee normale, annee bissextile)
	private static long[][] tb = { { 0, 0 },
																 {31,31}, {59,60}, {90,91}, {120,121}, {151,152}, {181,182}, {212,213},
																 {243,244}, {273,274}, {304,305}, {334,335}, {365,366} };
	
	public static final int DEFAULT_TIME_YEAR = 1900;
	public static final int DEFAULT_TIME_MONTH = 1;
	public static final int DEFAULT_TIME_DAY = 1;
	public static final int DEFAULT_TIME_HOUR = 0;
	public static final int DEFAULT_TIME_MINUTE = 0;
	public static final int DEFAULT_TIME_SECOND = 0;
	
	// ********************************************************************
	// Constructor(s)
	// ********************************************************************
	
	/**
	 * Date et heure courantes du système
	 */
	public WTime()
	{
		// Starts from the system clock, not from the 01/01/1900 default.
		setCurrent();
	}	// end WTime()

	public WTime(int year, int month, int date)
	{
		// The time of day is midnight.
		this(year,month,date,0,0,0);
	}
	/**
	 * Construit un nouvel objet temps à partir des paramètres transmis.
	 * @param x_nYear
	 * @param x_nMonth
	 * @param x_nDay
	 * @param x_nHour
	 * @param x_nMin
	 * @param x_nSec
	 */
	public WTime (int x_nYear, int x_nMonth, int x_nDay, int x_nHour, int x_nMin, int x_nSec)
	{
		set (x_nYear, x_nMonth, x_nDay, x_nHour, x_nMin, x_nSec);
	}	// end WTime (int, int, int, int, int, int)

	// ********************************************************************
	// Méthodes de calculs associées une date
	// ********************************************************************
	/**
	 * Calculer le nombre de jours depuis la date de reférence (01-01-0001).
	 * @param _nYear
	 *          Annee de recherche du du nombre de jours.
	 * @param _nMonth
	 *          Mois de recherche du nombre de jours.
	 * @param _nDay
	 *          Jour de recherche du nombre de jours.
	 * 
	 * @return Le nombre de jours issue du calcul.
	 */
	public static long absoluteDays (int _nYear, int _nMonth, int _nDay)
	{
		long lNbJours = 0L;

		// Ajouter les jours années (~365) et du jour de la date passé en
		// parametre.
		if (_nYear >= 0) {
			// (_nYear - 1) * n'est pas divisible par 4, il est nécessaire d'ajuster
			// lNbJours pour tenir compte des années bissextiles
			long lYear = _nYear;
			// Counts 1461 days for each full four-year block before the year, then 365 for each
			// remaining year, less the century years not divisible by 400. For 2001-01-01 that is
			// 500 * 1461 - 15 = 730485 before the day of year is added. A year below 0 gives 0.
			lNbJours = ((lYear - 1) / 4) * 1461 + ((lYear - 1) % 4) * 365 - (lYear - 1) / 100 + (lYear - 1) / 400;
			lNbJours += getQuantieme (_nYear, _nMonth, _nDay);
		}

		// Fin de la methode
		return lNbJours;
	} // end absoluteDays (int, int, int)

	/**
	 * Incrémente le jour courant par "_nDay"
	 * @param _nDay
	 *          Nombre de jours a incrémenter.
	 */
	public void addDay (int _nDay)
	{
		// A zero shift returns at once, even on an invalid object.
		if (_nDay == 0)
			return;
		// Only the date moves and the time of day is kept. The shift goes through the absolute day
		// count, and a result before day 0 is held at day 0.
		if (valid()) {
			// calculateDate hands back the year, month and day through these holders.
			WInteger year = new WInteger();
			WInteger month = new WInteger();
			WInteger day = new WInteger();
	
			// Calculer le nombre de jours depuis la date de reférence par rapport
			// a la date courante
			long lAbsoluteDays = absoluteDays (m_nYear, m_nMonth, m_nDay);
	
			// Ajouter le nombre de jours en paramètre
			lAbsoluteDays = Math.max (0, lAbsoluteDays + _nDay);
	
			// Calculer la nouvelle date en fonction du nombre de jours depuis la date
			// de reférence
			calculateDate (lAbsoluteDays, year, month, day);
	
			// Remplir les donnees de la nouvelle date
			m_nYear = year.getValue();
			m_nMonth = month.getValue();
			m_nDay = day.getValue();
			m_nQuantieme = getQuantieme(m_nYear, m_nMonth, m_nDay);
		}
	} // end addDay (int)

	/**
	 * Incrémente les heurs par "_nHour"
	 * @param _nHour
	 *          Nombre d'hours a incrémenter.
	 */
	public void addHour (int _nHour)
	{
		if (_nHour == 0)
			return;
		if (valid()) {
			int nResultHour = m_nHour + _nHour;
	
			// Tester si on va diminuer encore d une date
			if (nResultHour < 0) {
				// Enlever un autre jour qui est decompose
				nResultHour = Math.abs (nResultHour);
				// Borrows whole days. Using n - 1 keeps an exact multiple of 24 from borrowing one
				// day too many. With hour 2 and -5: n = 3, one day back, hour 23 - 2 = 21. With
				// hour 0 and -24: one day back, hour 0.
				addDay (-(1 + (nResultHour - 1) / 24));
	
				// Recuperer les hours du nouveau jour
				m_nHour = 23 - (nResultHour - 1) % 24;
			} else if (nResultHour > 23) {
				// Ajouter les jours entiers
				addDay (nResultHour / 24);
	
				// Recuperer les hours du nouveau jour
				m_nHour = nResultHour % 24;
			} else
				m_nHour = nResultHour;
		}
	} // end addHour (int)

	/**
	 * Incrémente les minutes par "_nMinute"
	 * @param _nMinute
	 *          Nombre de minutes a incrémenter.
	 */
	public void addMinute (int _nMinute)
	{
		if (_nMinute == 0)
			return;
		if (valid()) {
			int nResultMin = m_nMinute + _nMinute;
	
			// Tester si on va diminuer encore une hour
			if (nResultMin < 0) {
				// Enlever une autre heure qui est decomposee
				nResultMin = Math.abs (nResultMin);
				// Same borrow as addHour, with 60 minutes. With minute 10 and -70: n = 60, one
				// hour back, minute 59 - 59 = 0.
				addHour ( -(1 + (nResultMin - 1) / 60));
	
				// Recuperer les minutes de la nouvelle hour
				m_nMinute = 59 - (nResultMin - 1) % 60;
			} else if (nResultMin > 59) {
				// Carries whole hours, which can in turn carry into days.
				addHour (nResultMin / 60);
	
				// Recuperer les minutes de la nouvelle hour
				m_nMinute = nResultMin % 60;
			} else
				m_nMinute = nResultMin;
		}
	} // end addMinute (int)

	/**
	 * Incrémente le mois courant par "_nMonth"
	 * @param _nMonth
	 *          Nombre de mois a incrémenter.
	 */
	public void addMonth (int _nMonth)
	{
		if (_nMonth == 0)
			return;
		if (valid()) {
			int nResultMonth = m_nMonth + _nMonth;
	
			// Tester si on a le droit d'enlever encore une année
			if (nResultMonth < 1) {
				// Enlever une autre année qui va etre decomposer
				nResultMonth = Math.abs (nResultMonth);
				// Borrows whole years and never goes below year 0. Month 1 with -13 gives n = 12:
				// two years back, month 12.
				m_nYear = Math.max (0, m_nYear - (1 + nResultMonth / 12));
	
				// Recuperer les mois de la nouvelle année
				m_nMonth = 12 - (nResultMonth % 12);
			} else if (nResultMonth > 12) {
				// Ajouter les années entieres
				m_nYear += (nResultMonth - 1) / 12;
	
				// Recuperer les mois restant de la nouvelle année
				m_nMonth = (nResultMonth - 1) % 12 + 1;
			} else
				m_nMonth = nResultMonth;
			// The day of the month is kept, down to the last day of the new month: 31 January plus
			// one month gives 28 or 29 February.
			while (!valid())
				m_nDay--;
			m_nQuantieme = getQuantieme(m_nYear, m_nMonth, m_nDay);
		}
	} // end addMonth (int)

	/**
	 * Incremente le nbr de "_nSecond" dans l heure en cours.
	 * @param _nSecond
	 */
	public void addSecond (int _nSecond)
	{
		if (_nSecond == 0)
			return;
		if (valid()) {
			int nResultSec = m_nSecond + _nSecond;
	
			// Tester si on va diminuer encore une minute
			if (nResultSec < 0) {
				// Enlever une autre minute qui est decompose
				nResultSec = Math.abs (nResultSec);
				// Same borrow as addMinute, with 60 seconds. Carries cascade through minutes and
				// hours into days.
				this.addMinute ( -(1 + (nResultSec - 1) / 60));
	
				// Recuperer les secondes de la nouvelle minute
				m_nSecond = 59 - (nResultSec - 1) % 60;
			} else if (nResultSec > 59) {
				this.addMinute (nResultSec / 60);
	
				// Recuperer les secondes de la nouvelle minute
				m_nSecond = nResultSec % 60;
			} else
				m_nSecond = nResultSec;
		}
	} // end addSecond (int)

	/**
	 * Incrémente l'année courante par "_nYear"
	 * @param _nYear
	 *          Nombre d'années a incrémenter.
	 */
	public void addYear(int _nYear)
	{
		// The year is held at 0 or above. 29 February becomes 28 February in a normal year.
		if (valid()) {
			m_nYear = Math.max(0, m_nYear + _nYear);
			while (!valid())
				m_nDay--;
			m_nQuantieme = getQuantieme(m_nYear, m_nMonth, m_nDay);
		}
	} // end addYear (int)

	/**
	 * Calcule la date une fois connu le nombre de jours depuis la date de
	 * reférence (01-01-0001)
	 * @param _lNbJours
	 *          Nombre de jours depuis la date de reférence
	 * @param _wiYear
	 *          Année à calculer
	 * @param _wiMonth
	 *          Mois à calculer
	 * @param _wiDay
	 *          Jour à clculer
	 * @return True si la date est valide, false sinon.
	 */
	public static boolean calculateDate (long _lNbJours, WInteger _wiYear, WInteger _wiMonth, WInteger _wiDay)
	{
		// Inverse of absoluteDays. Every 146097 days is a block of 400 years, made of centuries of
		// 36524 days (the fourth one a day longer). Within a century every 1461 days is a block of
		// four years whose fourth year is the leap one; a century's last block lacks that day
		// unless the century ends on a multiple of 400.
		long lCentury = Math.min(3, (_lNbJours % 146097) / 36524);
		long lRest = _lNbJours % 146097 - lCentury * 36524;
		long lYear = (_lNbJours / 146097) * 400 + lCentury * 100 + (lRest / 1461) * 4;
		long lReste = lRest % 1461;
		long lDay;
		// Remainder 1460 is 31 December of the block's leap year. Without this case, 1460 / 365
		// would give a fifth year. Example: 1460 days gives year 4, day index 365, 31 December.
		if (lReste == 1460) {
			lYear += 3;
			lDay = 365;
		} else {
			lYear += (lReste / 365);
			lDay = lReste % 365;
		}

		// Teste si l'annee rammener est invalid , est que lYear sera forcement
		// negatif
		if (lYear > Integer.MAX_VALUE - 1)
			return (false);

		// Les annees sont comptees a partir de 1
		int nYear = (int) lYear + 1;
		// Year, month and day are written only once the year fits in an int. On false the holders
		// are left as they were.
		_wiYear.setValue(nYear);

		// Tester si l'annee courante est bissextile ou pas
		boolean a_bi = (nYear % 4 == 0) && (nYear % 100 != 0 || nYear % 400 == 0);

		// Boucler pour trouver le mois qui souhaite
		int nMonth = 0;
		// Leap follows the same rule as getQuantieme, matching the blocks above. tb[0] is 0, so
		// the loop stops at month 1 or later and tb[nMonth - 1] stays in range. Day index 59 gives
		// 1 March in a normal year and 29 February in a leap year.
		while (tb[nMonth][a_bi ? 1 : 0] <= lDay)
			nMonth++;

		_wiMonth.setValue(nMonth);
		_wiDay.setValue((int) (lDay - tb[nMonth - 1][a_bi ? 1 : 0] + 1));
		return (true);
	} // end calculateDate (long, WInteger, WInteger, WInteger)

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	public Object clone() 
	{
	  try {
	    WTime c = (WTime)super.clone();
			c.m_nYear = m_nYear;
			c.m_nMonth = m_nMonth;
			c.m_nDay = m_nDay;
			c.m_nHour = m_nHour;
			c.m_nMinute = m_nMinute;
			c.m_nSecond = m_nSecond;
			c.m_nQuantieme = m_nQuantieme;	    
	    return c;
	  }
	  catch (CloneNotSupportedException e) {
	    // Cannot happen, since the class implements Cloneable.
	    throw new InternalError();
	  }
	} // end clone ()
	
	/**
	 * Returns a positive value when the argument is later, so an ascending sort puts later times
	 * first. A valid time gives 1 against an invalid one, an invalid time gives -1 against a valid
	 * one, and two invalid times compare equal. A null argument throws NullPointerException.
	 */
	public int compareTo(WTime time)
	{
		if (this.valid()) {
			if (!time.valid())
				return (1);
			else if (m_nYear != time.year())
				return (time.year() - m_nYear);
			else if (m_nMonth != time.month())
				return (time.month() - m_nMonth);
			else if (m_nDay != time.day())
				return (time.day() - m_nDay);
			else if (m_nHour != time.hour())
				return (time.hour() - m_nHour);
			else if (m_nMinute != time.minute())
				return (time.minute() - m_nMinute);
			else
				return (time.second() - m_nSecond);
		} else if (time.valid())
			return (-1);
		else
			return (0);
	} // end compareTo

	/**
	 * Returns the m_nDay.
	 * @return int
	 */
	public int day()
	{
		return m_nDay;
	} // end day()

	/**
	 * Retourne le quantième du jour correspondant à la date passée
	 * @param nYear
	 * @param nMonth
	 * @param nDay
	 * @return nNbJours.
	 */
	public static int getQuantieme (int nYear, int nMonth, int nDay)
	{
		int nNbJours = 0, nPipo = 0;

		if (nYear >= 0 && nMonth >= 0 && nDay >= 0) {
			if (isValidDate (nYear, nMonth, nDay, nPipo, nPipo, nPipo)) {
				// A century year is leap only when it is divisible by 400, so 1900 is not leap and
				// 2000 is.
				boolean an_bi = (nYear % 4 == 0);
				if (nYear % 100 == 0 && nYear % 400 != 0)
					an_bi = false;

				// Row nMonth - 1 holds the days before that month, since row 0 is the zero before
				// January.
				nNbJours += tb[nMonth - 1][an_bi ? 1 : 0];
				if (nDay != -1)
					nNbJours += nDay - 1;
			}
		}

		return (nNbJours);
	} // end getQuantieme (int, int, int)

	/**
	 * Returns the m_nHour.
	 * 
	 * @return int
	 */
	public int hour()
	{
		return m_nHour;
	} // end hour()

	/**
	 * Cette fonction retourne true si une date est egal a la date par defaut "1-1900"
	 * @return
	 */
	public boolean isDefault()
	{
		// Also requires a day of year of 0, as stored by setDefault.
		return (m_nYear == DEFAULT_TIME_YEAR && m_nMonth == DEFAULT_TIME_MONTH
				&& m_nDay == DEFAULT_TIME_DAY && m_nHour == DEFAULT_TIME_HOUR
				&& m_nMinute == DEFAULT_TIME_MINUTE 
				&& m_nSecond == DEFAULT_TIME_SECOND && m_nQuantieme == 0);
	}  // end isDefault()
	
	/**
	 * Teste si les parametres sont des valeurs correctes de date
	 * @param an
	 * @param mo
	 * @param jo
	 * @param he
	 * @param mi
	 * @param se
	 * @return true si les valeurs de date sont corrects
	 */
	public static boolean isValidDate (int an, int mo, int jo, int he, int mi, int se)
	{
		// Field ranges are checked first. Then a 31st is checked against the month, and any
		// February day against the year.
		boolean fValid = true;

		// On teste les annees
		fValid = isValidYear(an) && isValidMonth(mo) && isValidDay(jo)
		&& isValidHour(he) && isValidMinSec(mi) && isValidMinSec(se);

		// On teste si le jour est 31 et que le mois n'autorise pas
		if (fValid && jo == 31)
			fValid = isValidEndOfMonth(mo);

		// On teste les jours du mois de fevrier
		if (fValid && mo == 2)
			fValid = isValidEndOfFeb (an, jo);
		
		return (fValid);
	} // end isValidDate

	/**
	 * Teste si le numero du jour du mois est plausible.
	 * @param jo
	 * @return
	 */
	public static boolean isValidDay (int jo)
	{
		return (jo >= 1 && jo <= 31);
	}  // end isValidDay

	/**
	 * Teste si le numero du jour du mois de fevrier est plausible.
	 * @param an
	 * @param jo
	 * @return
	 */
	public static boolean isValidEndOfFeb (int an, int jo)
	{
		boolean an_bi = (an % 4 == 0);
		if (an % 100 == 0 && an % 400 != 0)
			an_bi = false;
		// Leap years allow up to day 29 and other years up to day 28. 29/02/1900 fails and
		// 29/02/2000 passes.
		return ((an_bi && jo < 30) || (!an_bi && jo < 29));
	}  // end isValidEndOfFeb
	
	
	/**
	 * Teste si le mois autorise un 31e jour.
	 * @param mo
	 * @return
	 */
	public static boolean isValidEndOfMonth (int mo)
	{
		return !(mo == 2 || mo == 4 || mo == 6 || mo == 9 || mo == 11);
	}  // end isValidEndOfMonth

	/**
	 * Teste si l'heure du jour sexagenaire est plausible.
	 * @param he
	 * @return
	 */
	public static boolean isValidHour (int he)
	{
		return (he >= 0 && he <= 23);
	}  //  end isValidHour
	
	/**
	 * @param ms
	 * @return
	 */
	public static boolean isValidMinSec (int ms)
	{
		return (ms >= 0 && ms <= 59);
	}  // end isValidMinSec


	/**
	 * Teste si le mois de l'annee est plausible.
	 * @param mo
	 * @return
	 */
	public static boolean isValidMonth (int mo)
	{
		return (mo >= 1 && mo <= 12);
	}  // end isValidMonth
 
	/**
	 * Teste si l'année est plausible.
	 * @param an
	 * @return
	 */
	public static boolean isValidYear (int an)
	{
		// Year 0 is accepted. -1 is the marker written by setInvalid.
		return (an >= 0);
	}  // end isValidYear
 
	/**
	 * Returns the m_nMinute.
	 * 
	 * @return int
	 */
	public int minute()
	{
		return m_nMinute;
	} // end minute()

	/**
	 * Returns the m_nMonth.
	 * 
	 * @return int
	 */
	public int month()
	{
		return m_nMonth;
	} // end month()

	/**
	 * Retourne le numero du jour dans l'annee pour la date courante
	 * @return La quantieme
	 */
	public int quantieme()
	{
		return (m_nQuantieme);
	}

	/**
	 * Returns the m_nSecond.
	 * @return
	 */
	public int second()
	{
		return m_nSecond;
	} // end second()

	/**
	 * Founir les valeurs horaires
	 * @param _nYear
	 *          Annee
	 * @param _nMonth
	 *          Mois (1 a 12)
	 * @param _nDay
	 *          Jour du mois (1 a 31)
	 * @param _nHour
	 *          Heure du jour sexagenaire (0 a 23)
	 * @param _nMin
	 *          Minute de l'heure sexagenaire (0 a 59)
	 * @param _nSec
	 *          Seconde de l'heure sexagenaire (0 a 59)
	 */
	public boolean set (int _nYear, int _nMonth, int _nDay, int _nHour,	int _nMin, int _nSec)
	{
		// Invalidates first, so rejected input leaves the object invalid instead of keeping the
		// previous value. The return value tells which case happened.
		this.setInvalid();
		if (isValidDate(_nYear, _nMonth, _nDay, _nHour, _nMin, _nSec)) {
			m_nYear = _nYear;
			m_nMonth = _nMonth;
			m_nDay = _nDay;
			m_nHour = _nHour;
			m_nMinute = _nMin;
			m_nSecond = _nSec;
			m_nQuantieme = getQuantieme(_nYear, _nMonth, _nDay);
		}
		return (this.valid());
	}

	/**
	 * Met la date et l'heure courantes du système dans l'objet
	 */
	public void setCurrent() 
	{
		this.setInvalid();
		// Reads the current instant in the default time zone.
		Calendar cal = new GregorianCalendar();
		m_nYear = cal.get (Calendar.YEAR);
		// Calendar months start at 0.
		m_nMonth = cal.get (Calendar.MONTH) + 1;
		m_nDay = cal.get (Calendar.DAY_OF_MONTH);
		m_nHour = cal.get (Calendar.HOUR_OF_DAY);
		m_nMinute = cal.get (Calendar.MINUTE);
		m_nSecond = cal.get (Calendar.SECOND);
		// Calendar counts 1 January as day 1, getQuantieme as day 0.
		m_nQuantieme = cal.get (Calendar.DAY_OF_YEAR) - 1;
	} // end setCurrent ()

	/**
	 * Initialise à la valeur par défaut (01/01/1900, 00:00:00)
	 */
	public void setDefault()
	{
		m_nYear = DEFAULT_TIME_YEAR;
		m_nMonth = DEFAULT_TIME_MONTH;
		m_nDay = DEFAULT_TIME_DAY;
		m_nHour = DEFAULT_TIME_HOUR;
		m_nMinute = DEFAULT_TIME_MINUTE;
		m_nSecond = DEFAULT_TIME_SECOND;
		m_nQuantieme = 0;
	} // end setDefault ()
	
	/**
	 * Initialise à une date invalide
	 */
	public void setInvalid()
	{
		// -1 fails every field check, so valid() returns false afterwards.
		m_nYear = -1;
		m_nMonth = -1;
		m_nDay = -1;
		m_nHour = -1;
		m_nMinute = -1;
		m_nSecond = -1;
		m_nQuantieme = -1;
	} // end setInvalid ()
	
	/**
	 * Cette fonction teste si les attributs de la classe sont des valeurs de date correctes
	 * @return
	 */
	public boolean valid()
	{
		return (isValidDate (m_nYear, m_nMonth, m_nDay, m_nHour, m_nMinute, m_nSecond));
	}  // end valid()

	/**
	 * Returns the m_nYear.
	 * 
	 * @return int
	 */
	public int year()
	{
		return m_nYear;
	} // end year()
} // end class WTime
