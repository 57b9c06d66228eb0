/*
 * Empty abstract base class that controller classes such as the mock generator extend.
 */
package com.selravo.ctc.unittesting.controller;

public abstract class AbstractController {
}
