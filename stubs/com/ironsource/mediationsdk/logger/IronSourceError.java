// Stand-in for the IronSource ad SDK (an ad service that can't be had here): see IronSource.java.
package com.ironsource.mediationsdk.logger;

public class IronSourceError
{
}
