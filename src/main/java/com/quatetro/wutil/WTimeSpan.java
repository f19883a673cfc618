package com.quatetro.wutil;

/**
 * Defining an Interval of time either Absolute or Relative.
 */
public class WTimeSpan implements Comparable<WTimeSpan>, Cloneable 
{
	/**
	 * A span is kept as a sign flag, a day count holding a magnitude, and the seconds within one
	 * day (0 to 86399 when valid).
	 */
	protected long m_lDay = 0;
	protected long m_lSec = 0;
	protected boolean m_fPositif = true;
	/**
	 * Equals Long.MIN_VALUE, the day-count marker that valid() rejects.
	 */
	private final static long INVALID_DURATION = (long)1<<63;
		
	// ************************************************************
	// Constructor
	// ************************************************************
	
	public WTimeSpan() 
	{
		// A span built without values starts invalid.
		m_lDay = INVALID_DURATION;
		m_lSec = INVALID_DURATION;
	}  // end WTimeSpan()
	
	public WTimeSpan(long _lSeconds) {
		m_fPositif = (_lSeconds >= 0);
		m_lDay = Math.abs(_lSeconds / 86400);
		m_lSec = Math.abs(_lSeconds % 86400);
	}

	public WTimeSpan (long _lDay, int _nHour, int _nMin, int _nSec, boolean _fPositif)
	{
		m_fPositif = _fPositif;
		// Only _fPositif gives the sign. The day count is stored without it.
		m_lDay = Math.abs (_lDay);
		// Hours, minutes and seconds fold into seconds with no range check. 1 h 30 min 15 s gives
		// 5415, while 25 hours gives 90000, which valid() rejects.
		m_lSec = absoluteSeconds (0, _nHour, _nMin, _nSec);
	} // end WTimeSpan()
	
	// **************************************************************
	// getter and setter methods
	// **************************************************************
	
	/**
	 * Fonction qui calcule le nombre de seconde depuis minuit.
	 * @param _nDay
	 *          Nombre de jours a compter.
	 * @param _nHour
	 *          Nombre d'heures a compter depuis minuit.
	 * @param _nMin
	 *          Nombre de minutes a compter depuis le debut d'heures.
	 * @param _nSec
	 *          Nombre de secondes a compter depuis le debut de minutes.
	 * @return Le total de secondes depuis minuit.
	 */
	public static long absoluteSeconds(long _nDay, int _nHour, int _nMin, int _nSec)
	{
		// -1 in any part counts as zero, and the signs of hours, minutes and seconds are dropped.
		// Only a negative day count makes the result negative. (2, 1, 0, 0) gives 176400 and (-1,
		// 1, 0, 0) gives -3600.
		long ld = (_nDay == -1 ? 0 : Math.abs(_nDay));
		long lh = (_nHour == -1 ? 0 : Math.abs(_nHour));
		long lm = (_nMin == -1 ? 0 : Math.abs(_nMin));
		long ls = (_nSec == -1 ? 0 : Math.abs(_nSec));
		long lsigne = (_nDay >= 0 ? 1 : -1);

		return (lsigne * (ls + 60 * lm + 3600 * lh + 86400 * ld));
	} // end absoluteSeconds(long, int, int, int)
	
	/** 
	 * {@inheritDoc} 
	 */
	public Object clone() 
	{
	  try {
	    WTimeSpan c = (WTimeSpan)super.clone();
	    c.m_fPositif = m_fPositif;
	    c.m_lDay = m_lDay;
	    c.m_lSec = m_lSec;
	    return c;
	  }
	  catch (CloneNotSupportedException e) {
	    throw new InternalError();
	  }
	} // end clone()
	
	/**
	 * Positive spans order before negative ones. Within the same sign, the larger magnitude orders
	 * first, compared by days and then by seconds.
	 */
	public int compareTo(WTimeSpan other)
	{
	  if  (m_fPositif == other.m_fPositif) {
		if (m_lDay == other.m_lDay) {
		  if (m_lSec == other.m_lSec)
			return(0);
		  else {
		    if(m_lSec < other.m_lSec)
		      return(1);
		    else
				return(-1);	
		  }
		}else {
		  if (m_lDay < other.m_lDay)
		    return(1);
	  	  else
		    return(-1);
		}	
	  }else if(m_fPositif) 
		return(-1);
  	  else
		return(1);	
	} // end compareTo()
	
	public long days() 
	{
		return m_lDay;
	} // end days()
	
	/**
	 * Fonction qui detailles les heures a partir des secondes.
	 * @return Le nombre d'heures courant.
	 */
	public int hours()
	{
		// For 5415 seconds this is 1, with minutes() 30 and seconds() 15.
		int nHour = (int) (m_lSec / 3600); // heures
		return nHour;
	} // end hours()

	/**
	 * Fonction qui detailles les minutes a partir des secondes.
	 * @return Le nombre de minutes courant.
	 */
	public int minutes()
	{
		long lNbSec = m_lSec % 3600; // secondes du minutes
		int nMin = (int) (lNbSec / 60); // minutes
		return nMin;
	} // end minutes()

	public boolean positif() 
	{
		return m_fPositif;
	}
	
	/**
	 * Fonction qui detailles les secondes a partir du secondes.
	 * @return Le nombre de secondes de la minute courante.
	 */
	public int seconds()
	{
		long lNbSec = m_lSec % 3600; // secondes du minutes
		lNbSec %= 60; // secondes
		return (int) lNbSec;
	} // end seconds()
	
	/**
	 * Fonction qui retourne le nbre de seconds du jour
	 * @return long Le nombre de secondes du jour
	 */
	public long secondsInDay()
	{
	  return(m_lSec);
	} // end secondsInDay()
	
	/**
	 * Initialisation des donnees pour un interval de temps
	 * @param _lDays
	 *          Nombre de jours dans l'interval du temps.
	 * @param _nHour
	 *          Nombre d'heures dans l'interval du temps.
	 * @param _nMin
	 *          Nombre de minutes dans l'interval du temps.
	 * @param _nSec
	 *          Nombre de secondes dans l'interval du temps.
	 * @param _fPositif
	 *          Booleen qui indique que l'interval est positif ou negatif.
	 * @return Si le resultat est bon ou pas.
	 */
	public boolean set(long _lDays, int _nHour, int _nMin, int _nSec, boolean _fPositif) {
		m_fPositif = _fPositif;
		m_lDay = Math.abs(_lDays);
		// Same folding as the constructor. Always returns true, whatever the range.
		m_lSec = WTimeSpan.absoluteSeconds(0L, _nHour, _nMin, _nSec);
		return (true);
	} // end set(long, int, int, int, boolean)
	
	/**
	 * Fonction qui calcule le nombre total d'heures de l'interval.
	 * @return Le total d'heures.
	 */
	public long totalHours()
	{
		// Ignores the sign. 2 days and 5415 seconds give 49 hours.
		return(24 * m_lDay + hours());
	} // end totalHours()

	/**
	 * Fonction qui calcule le nombre total de minutes de l'interval.
	 * @return Le total de minutes.
	 */
	public long totalMinutes()
	{
		// 60L keeps the hour term in long arithmetic.
		return(24 * 60 * m_lDay + 60L * hours() + minutes());
	} // end totalMinutes()

	// **************************************************************
	// Test function for global coherence 
	// **************************************************************
	/**
	 * Fonction qui teste la coherence des variables de la classe.
	 * @return La coherence de la classe.
	 */
	public boolean valid () {
	  // Valid means the seconds fit within one day and the day count is not the invalid marker.
	  return (m_lSec >= 0 && m_lSec <= 86399 && m_lDay != INVALID_DURATION); 
	} // end valid ()
} // end class WTimeSpan
