/*
 * Starts the number of worker threads given in args[0], each summing square roots from args[1]
 * down to 1 with a 100 ms sleep per step, and prints each result. main then joins every thread in
 * start order, so the printed wall time covers the slowest one.
 */
package com.tencent.mm.androidcov.example;

import java.util.ArrayList;

public class ThreadExample {

    public class MyThread extends Thread {

        private int id = 0;
        private int count = 0;

        private double sum = 0.0d;


        public MyThread(int id, int count) {
            this.id = id;
            this.count = count;
        }

        @Override
        public void run() {
            long s = 0;
            long e = 0;
            s = System.currentTimeMillis();
            // Each step adds sqrt(count) and then decrements it, so count 3 gives
            // sqrt(3)+sqrt(2)+1 ≈ 4.146 after about 300 ms; zero or less prints 0.0.
            while (count > 0) {
                sum += Math.sqrt(count);
                count--;
                try {
                    Thread.sleep(100);
                } catch (InterruptedException except) {
                    except.printStackTrace();
                }
            }
            e = System.currentTimeMillis();
            System.out.println(String.format("Id: %d, Result: %f", this.id, this.sum));
        }
    }


    public static void main(String[] args) {
        int threadCount = Integer.parseInt(args[0]);
        int calcCount = Integer.parseInt(args[1]);
        ArrayList<MyThread> threadList = new ArrayList<MyThread>();
        long start = System.currentTimeMillis();
        for (int i = 0; i < threadCount; i++) {
            // MyThread is an inner class, so each one needs an enclosing ThreadExample instance.
            MyThread t = new ThreadExample().new MyThread(i, calcCount);
            threadList.add(t);
            t.start();
        }
        for (int i = 0; i < threadCount; i++) {
            try {
                threadList.get(i).join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        long end = System.currentTimeMillis();
        System.out.println(String.format("Time cost: %d ms", end - start));

    }
}
