package com.alipay.apmobilesecuritysdk.f;

import android.os.Process;

/** Runs the owner's queued tasks in order until the queue is empty. */
final class QueueRunner implements Runnable
{
  final b owner;

  QueueRunner(b owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    try
    {
      Process.setThreadPriority(0);
      while (!this.owner.c.isEmpty())
      {
        // Removing the head before running means a throwing task is dropped; the exception ends
        // the loop, leaving later tasks queued.
        Runnable task = (Runnable)this.owner.c.get(0);
        this.owner.c.remove(0);
        if (task != null)
          task.run();
      }
    }
    catch (Exception e)
    {
    }
    finally
    {
      b.a(this.owner);
    }
  }
}
