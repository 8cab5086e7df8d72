/*
 * Declares a sealed base type that extends f2_2 and implements s0_2.
 */
package app.concurrency

import eg.f2_2
import eg.s0_2

sealed class HandlerDispatcher : f2_2(), s0_2
