// Stand-in server: Alerts (skeleton)
class Alerts {
	static StubServer.Res sharedKey(StubServer.Req r) throws Exception { return null; }
	static StubServer.Res handle(StubServer.Req r) throws Exception { return null; }
}
