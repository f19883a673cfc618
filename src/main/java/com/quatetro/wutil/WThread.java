package com.quatetro.wutil;

import com.quatetro.hrkernel.KERNLLogger;

/**
 * Class <code>WThread</code> is the base class for all WHRAccess
 * threads. It overrides <code>run()</code> method and adds
 * <code>runThread()</code>
 * catch <code>ThreadDeath</code> and all <code>Throwable</code>s,
 *  and logs them via <code>KERNLLogger</code>.
 */
public class WThread extends Thread
{
  public WThread()
  {
    super();
  }

  public WThread(Runnable target) {
    super(target);
  }
  public WThread(ThreadGroup group, Runnable target) {
    super(group, target);
  }
  public WThread(String name) {
    super(name);
  }
  public WThread(ThreadGroup group, String name) {
    super(group, name);
  }
  public WThread(Runnable target, String name) {
    super(target, name);
  }
  public WThread(ThreadGroup group, Runnable target, String name) {
    super(group, target, name);
  }
  
  /**
   * Final so subclasses put their work in runThread. Every Throwable, including errors such as
   * ThreadDeath, is logged and the thread then ends normally.
   */
  public final void run()
  {
    try {
      runThread();
    }
    catch (Throwable th)
    {
      KERNLLogger.main.error("9998", th);
    }
  }
  
  /**
   * This is the place for your thread code
   */
  public void runThread()
  {
    // By default runs the Runnable given to the constructor, if any.
    super.run();
  }
}
