// Stand-in server: Weather (skeleton)
class Weather {
	static StubServer.Res handle(StubServer.Req r) throws Exception { return null; }
	static StubServer.Res legend(StubServer.Req r) throws Exception { return null; }
	static StubServer.Res stations(StubServer.Req r) throws Exception { return null; }
}
