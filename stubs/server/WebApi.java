// Stand-in server: WebApi (skeleton)
class WebApi {
	static StubServer.Res handle(StubServer.Req r) throws Exception { return null; }
}
