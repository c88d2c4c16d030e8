/*
 * Runs subclass work as a FutureTask and delivers results on the main thread. M calls the
 * subclass's o after setting the worker thread's priority to O; N wraps M so it can be run by an
 * executor, and the main-looper handler x passes the first result of an a message to
 * onPostExecute, then marks L as done.
 */
package com.sina.weibo.sdk.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public abstract class c<Params, Progress, Result> {

	protected abstract Result o();

	protected void onPostExecute(Result result) {}

	Params[] P;
	/**
	 * Starts at b.U and is set to b.W by the handler after onPostExecute; volatile so other
	 * threads see the change.
	 */
	volatile int L = b.U;
	int O = 5;
	
	Handler x = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            a result = (a) msg.obj;
            switch (msg.what) {
                case 1:// 完成，调用onPostExecute
                	// Only the first element of T is passed on.
                	result.S.onPostExecute(result.T[0]);
                	result.S.L = b.W;
                    msg.obj = null;
                    break;
            }
        }
    };
	
	//任务执行的Callable，使用了FutureTask。
	final d<Params, Result> M =
            new d<Params, Result>() {
                @Override
                public Result call() {
                	//设置Thread线程的优先级
                    android.os.Process.setThreadPriority(O);
                    return o();
                }
            };
	
    /**
     * Instance initializers run in text order, so M is set before N's block runs; moving it after
     * would pass null and fail reading its priority.
     */
    final FutureTask<Result> N;
    {
    	//N就是FutureTask，M就是要执行的d
        N = new c_2(M) {
            @Override
            public int compareTo(Object another) {
                // Always 0, so any two tasks compare equal and a priority queue holding them gives
                // no ordering.
                return 0;
            }
        };
    }
    
    static final class a<Data> {
        final Data[] T;
        final c S;
        a(c task, Data... result) {
            S = task;
            T = result;
        }
    }
	
	/**
     * 消息返回状态.<br>
     *
     */
    public static final class b {
    	/**
         * 消息未执行
         */
        public static final int U = 1;
        /**
         * 消息正在执行
         */
        public static final int V = 2;
        /**
         * 消息执行完成
         */
        public static final int W = 3;
        private static final int X[] = { U, V, W };
        
        public static int[] p(){
        	// Returns a copy, so callers cannot change X.
        	return (int[])X.clone();
        }

		protected b() {
		}
    }
	
	abstract static class d<Params, Result> implements Callable<Result> {
        Params[] Y;
        int priority = 10;

        private d() {}
    }
	
	 abstract class c_2 extends FutureTask<Result> implements Comparable<Object> {
	        int priority;
	        public c_2(d callable) {
				super(callable);
				// Takes the callable's priority, 10 unless changed.
				priority = callable.priority;
			}
	 }
	 
}
